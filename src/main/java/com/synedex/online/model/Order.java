/*
 * An order record with two server calls. addOrder sends a local order's type and items and returns
 * the order the server creates, and getOrderList fetches the customer's orders filtered by pay
 * status. Both calls send the same four customer pairs over GET through HttpClientUtil. Both treat
 * a null, empty or under-10-character body as failure, and both use FastJsonTools to turn the data
 * field into Order objects. The constants give order type codes, payment channel names and pay
 * states, and the other fields are plain properties read by getters and setters.
 */
package com.synedex.online.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order {
	/**
	 * Order type codes.
	 */
	public static final int ORDER_TYPE_PD=1;
	public static final int ORDER_TYPE_ES=2;
	/**
	 * ORDER_TYPE_PO (4) is the only type addOrder sends item data for in a different way. The
	 * codes are 1, 2 and 4, with no 3.
	 */
	public static final int ORDER_TYPE_PO=4;
	/**
	 * These channel names and the pay states below are non-final statics, so any code can reassign
	 * them. The calls in this class do not read the channel names.
	 */
	public static String ALIPAY="ALIPAY";
	public static String UNIONPAY="UNIONPAY";
	public static String POSTPAY="POSTPAY";
	public static int PAY_STATE_YES=2;
	public static int PAY_STATE_NO=1;
	/**
	 * None of the calls here send this value.
	 */
	public static int PAY_STATE_UNKNOWN=-1;//付款状态未知
	private List<OrderItems> orderItems;
	private OrderAttachment orderAttachment;
	private int orderId;
	/**
	 * Set to the moment the object is built unless a setter replaces it.
	 */
	private Date createDate=new Date();
	private Date payTime;
	private double payAmount;//总付款
	private double cashPay;
	private double discountMoney;//单笔优惠的金额
	private double totalDiscountMoney;//有一笔订单上的多笔优惠金额的总和
	private int orderType;
	private int orderStatus;		
	private String payType;//付款方式
	private int payStatus;		
	private int custId;
	private int isFree;
	private String orderCode;
	private int logisticsState;	
	
	public static Order addOrder(Order order){
		// Stays null unless the reply succeeds with non-empty data. The order passed in is never
		// changed; the result is a separate object built from the server's data.
		Order newOrder=null;
		String httpUrl=ServerInterface.getAddOrderURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		List<NameValue> params=new ArrayList<NameValue>();
		
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
		params.add(new NameValue("order.orderType",order.getOrderType()+""));
		// These three values are always the same literals. The order's own payType field is not
		// sent.
		params.add(new NameValue("order.orderSource","1"));
		params.add(new NameValue("order.deliveryFee","0.00"));
		params.add(new NameValue("order.payType","1"));
		// A null item list sends no item pairs. The index builds indexed keys: with two items, for
		// example, the keys are order.orderItems[0].relationId and order.orderItems[1].relationId.
		if(order.getOrderItems()!=null){
			for(int i=0;i<order.getOrderItems().size();i++){
				OrderItems oi=order.getOrderItems().get(i);
				// This type sends quantity and product id for each item,
				// while every other type sends only relationId.
				if(order.getOrderType()==ORDER_TYPE_PO){
					params.add(new NameValue("order.orderItems["+i+"].buyQuantity",String.valueOf(oi.getBuyQuantity())));
					params.add(new NameValue("order.orderItems["+i+"].prodId",String.valueOf(oi.getProdId())));
				}else{
					params.add(new NameValue("order.orderItems["+i+"].relationId",String.valueOf(oi.getRelationId())));
				}
			}
		}
		// Unlike the car calls, which POST, this request goes out as a GET with the same pairs.
		httpUtil.httpClientGet(httpUrl, params);
		String result=httpUtil.getWebContext();
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONObject obj=JSON.parseObject(result);
			System.out.println("obj========="+obj);
			boolean success=obj.getBoolean("success");			
			if(success){
				// data is taken as a string and parsed into a fresh Order, so the server's order
				// id and totals come from the reply.
				String data=obj.getString("data");
				if(data!=null&&!data.equals("")){
					newOrder=FastJsonTools.getObject(data,Order.class);					
				}
			}
		}
		
		return newOrder;
	}
	
	/**
	 * payState is sent as order.payStatus, for example PAY_STATE_NO (1) or PAY_STATE_YES (2).
	 * Returns null, not an empty list, when the call fails, success is false or data is missing.
	 */
	public static List<Order> getOrderList(int payState){
		String httpUrl=ServerInterface.getOrderListURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		List<NameValue> params=new ArrayList<NameValue>();
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
		// The pay state is sent as is, with no check against the PAY_STATE constants.
		params.add(new NameValue("order.payStatus",String.valueOf(payState)));
		httpUtil.httpClientGet(httpUrl,params);
		String result=httpUtil.getWebContext();
		List<Order> orderList=null;
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONObject obj=JSON.parseObject(result);
			boolean success=obj.getBoolean("success");	
			System.out.println(obj);
			if(success){
				JSONArray dataList=obj.getJSONArray("data");
				// A missing data array leaves orderList null even when success is true.
				if(dataList!=null)
					orderList=FastJsonTools.getObjects(dataList.toJSONString(), Order.class);
			}
		}
		return orderList;
	}
	
	
	public int getLogisticsState() {
		return logisticsState;
	}
	public void setLogisticsState(int logisticsState) {
		this.logisticsState = logisticsState;
	}
	public OrderAttachment getOrderAttachment() {
		return orderAttachment;
	}
	public void setOrderAttachment(OrderAttachment orderAttachment) {
		this.orderAttachment = orderAttachment;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}	
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	public double getCashPay() {
		return cashPay;
	}
	public void setCashPay(double cashPay) {
		this.cashPay = cashPay;
	}
	public int getIsFree() {
		return isFree;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public double getDiscountMoney() {
		return discountMoney;
	}
	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}
	public int getCustId() {
		return custId;
	}
	public void setCustId(int custId) {
		this.custId = custId;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Date getPayTime() {
		return payTime;
	}
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	public List<OrderItems> getOrderItems() {
		return orderItems;
	}
	public void setOrderItems(List<OrderItems> orderItems) {
		this.orderItems = orderItems;
	}
	public double getTotalDiscountMoney() {
		return totalDiscountMoney;
	}
	public void setTotalDiscountMoney(double totalDiscountMoney) {
		this.totalDiscountMoney = totalDiscountMoney;
	}
	
}
