/*
 * Models one peccancy record from the server and lets Android pass it between components through a
 * Parcel. The static getPeccancyList posts the customer's credentials and one car's identifiers,
 * then binds the JSON "data" array to Peccancy objects through FastJsonTools. On failure it
 * returns null and leaves a message in a static field that getErrorInfo reads. That field is
 * shared by every call, so read it right after the fetch it belongs to. writeToParcel and CREATOR
 * must handle the same fields in the same order.
 */
package com.synedex.online.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Peccancy implements Parcelable {
	private int peccancyId;
	private int custId;
	private String carCode;
	private String peccancyProvince;
	private String peccancyCity;
	private String carLicence;
	private Date peccancyTime;
	private String peccancyLocation;
	private String peccancyReason;
	private Double penalty;
	private int demeritPoints;
	private Date createTime;
	private String peccancySN;
	/**
	 * A Peccancy whose setters were never called for these keeps 0 here and 0.0 in payAmount
	 * instead of a null amount.
	 */
	private int checkStatus = 0;
	private int canProcess;
	private Double poundage;
	private Double payAmount=0.0;
	private String peccancyStatusName;
	private int peccancyStatus;
	
	/**
	 * Shared by all callers and overwritten by each getPeccancyList call; an empty string means no
	 * error was recorded.
	 */
	private static String errorMessage="";


	/**
	 * Returns a list only when the HTTP status is 200, the body has at least 10 characters and its
	 * "success" flag is true; every other path returns null. mCar must be non-null because
	 * getCarCode is called on it unconditionally. pCodeCity is sent under the
	 * peccancy.peccancyLocation key.
	 */
	public static List<Peccancy> getPeccancyList(MyCar mCar,String pCodeCity){
		
		String httpUrl = ServerInterface.getPeccancyListURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil = new HttpClientUtil();
		int httpSttus=0;
		String result;
		JSONArray dataList;
		JSONObject obj;
		List<Peccancy> peccancyList = null;
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",""+ServerInterface.getTimeMills()));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
		params.add(new NameValue("peccancy.peccancyLocation",pCodeCity));
		params.add(new NameValue("car.carCode",mCar.getCarCode()));
		// vin, engineNum and registNum are sent only when non-null and non-empty, so the server
		// gets no key at all rather than a blank one; carCode is always sent.
		if(mCar.getVin()!=null&&!mCar.getVin().equals(""))
			params.add(new NameValue("car.vin",mCar.getVin()));
		if(mCar.getEngineNum()!=null&&!mCar.getEngineNum().equals(""))
			params.add(new NameValue("car.engineNum",mCar.getEngineNum()));
		if(mCar.getRegistNum()!=null&&!mCar.getRegistNum().equals(""))
			params.add(new NameValue("car.registNum",mCar.getRegistNum()));
		// Cleared before the request so that a message left by an earlier call is not reported for
		// this one.
		errorMessage="";
		httpSttus = httpUtil.httpClientPost2(httpUrl, params);
				
		if(httpSttus!=200){
			// Non-200 status: the message text comes from HttpClientUtil, and peccancyList stays
			// null.
			errorMessage=httpUtil.getNetWorkErrorInfo(httpSttus);
			System.out.println("httpSttus="+httpSttus);
		}else{
			result = httpUtil.getWebContext();
			System.out.println("result="+result);
			// A body shorter than 10 characters is not parsed and sets no message. For example, a
			// body of "{}" (2 characters) returns null while getErrorInfo() still gives "".
			if(result!=null&&!result.equals("")&&result.length()>=10){
				obj = JSON.parseObject(result);
				boolean success = obj.getBoolean("success");
				if(!success)
				{
					// Two specific server error codes are replaced by one fixed message; any other
					// code surfaces the server's own "error" text, which is null if that key is
					// absent.
					if("102100".equals(obj.getString("errorCode"))||"102200".equals(obj.getString("errorCode"))){
						errorMessage = "系统暂时不支持该车查询违章";
					}else
					{
						errorMessage = obj.getString("error");
					}
					
				}else
				{
				dataList	=obj.getJSONArray("data");
				// The data array is turned back into a JSON string and handed to FastJsonTools,
				// which builds the Peccancy objects from it.
				peccancyList=FastJsonTools.getObjects(dataList.toJSONString(), Peccancy.class);
				}
			}
		}
		
		return peccancyList;
	}
	
	/**
	 * Gives the message from the most recent getPeccancyList call by any caller. An empty value
	 * can mean success or a too-short body, so also check the returned list for null.
	 */
	public static String getErrorInfo(){
		return errorMessage;
	}
	
	public int getPeccancyId() {
		return peccancyId;
	}

	public void setPeccancyId(int peccancyId) {
		this.peccancyId = peccancyId;
	}

	public int getCustId() {
		return custId;
	}

	public void setCustId(int custId) {
		this.custId = custId;
	}

	
	public int getCanProcess() {
		return canProcess;
	}

	public void setCanProcess(int canProcess) {
		this.canProcess = canProcess;
	}

	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public Double getPoundage() {
		return poundage;
	}

	public void setPoundage(Double poundage) {
		this.poundage = poundage;
	}

	public String getPeccancyProvince() {
		return peccancyProvince;
	}

	public void setPeccancyProvince(String peccancyProvince) {
		this.peccancyProvince = peccancyProvince;
	}

	public String getPeccancyCity() {
		return peccancyCity;
	}

	public void setPeccancyCity(String peccancyCity) {
		this.peccancyCity = peccancyCity;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public String getCarLicence() {
		return carLicence;
	}

	public void setCarLicence(String carLicence) {
		this.carLicence = carLicence;
	}

	public Date getPeccancyTime() {
		return peccancyTime;
	}

	public void setPeccancyTime(Date peccancyTime) {
		this.peccancyTime = peccancyTime;
	}

	public String getPeccancyLocation() {
		return peccancyLocation;
	}

	public void setPeccancyLocation(String peccancyLocation) {
		this.peccancyLocation = peccancyLocation;
	}

	public String getPeccancyReason() {
		return peccancyReason;
	}

	public void setPeccancyReason(String peccancyReason) {
		this.peccancyReason = peccancyReason;
	}

	public Double getPenalty() {
		return penalty;
	}

	public void setPenalty(Double penalty) {
		this.penalty = penalty;
	}

	public int getDemeritPoints() {
		return demeritPoints;
	}

	public void setDemeritPoints(int demeritPoints) {
		this.demeritPoints = demeritPoints;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	
	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getPeccancySN() {
		return peccancySN;
	}

	public void setPeccancySN(String peccancySN) {
		this.peccancySN = peccancySN;
	}

	public int getPeccancyStatus() {
		return peccancyStatus;
	}

	public void setPeccancyStatus(int peccancyStatus) {
		this.peccancyStatus = peccancyStatus;
	}

	public String getPeccancyStatusName() {
		return peccancyStatusName;
	}

	public void setPeccancyStatusName(String peccancyStatusName) {
		this.peccancyStatusName = peccancyStatusName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is exactly the read order in CREATOR. Adding, removing or moving a
		// field means changing both, or every later value is read into the wrong field.
		dest.writeInt(peccancyId);
		dest.writeInt(custId);
		dest.writeString(carCode);
		dest.writeString(peccancyProvince);
		dest.writeString(peccancyCity);
		dest.writeString(carLicence);
		dest.writeSerializable(peccancyTime);
		dest.writeString(peccancyLocation);
		dest.writeString(peccancyReason);
		// writeValue tags the boxed Double with its type so that readValue(null) can rebuild it;
		// writeDouble would need a non-null primitive.
		dest.writeValue(penalty);
		dest.writeInt(demeritPoints);
		dest.writeSerializable(createTime);
		dest.writeString(peccancySN);
		dest.writeInt(checkStatus);
		dest.writeInt(canProcess);
		dest.writeValue(poundage);
		dest.writeValue(payAmount);
		dest.writeString(peccancyStatusName);
		dest.writeInt(peccancyStatus);

	}

	/**
	 * Reads back in the same order writeToParcel wrote. Dates and amounts that the server left out
	 * come back as null.
	 */
	public static final Parcelable.Creator<Peccancy> CREATOR	= new Parcelable.Creator<Peccancy>() {
		public Peccancy createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through setters, and each value overwrites
			// the default set by the field initializers.
			Peccancy mPeccancy = new Peccancy();
			
			mPeccancy.peccancyId = source.readInt();
			mPeccancy.custId = source.readInt();
			mPeccancy.carCode = source.readString();
			mPeccancy.peccancyProvince = source.readString();
			mPeccancy.peccancyCity = source.readString();
			mPeccancy.carLicence = source.readString();
			mPeccancy.peccancyTime = (Date) source.readSerializable();
			mPeccancy.peccancyLocation = source.readString();
			mPeccancy.peccancyReason = source.readString();
			mPeccancy.penalty = (Double) source.readValue(null);
			mPeccancy.demeritPoints = source.readInt();
			mPeccancy.createTime = (Date) source.readSerializable();
			mPeccancy.peccancySN = source.readString();
			mPeccancy.checkStatus = source.readInt();
			mPeccancy.canProcess = source.readInt();
			mPeccancy.poundage = (Double) source.readValue(null);
			mPeccancy.payAmount = (Double) source.readValue(null);
			mPeccancy.peccancyStatusName = source.readString();
			mPeccancy.peccancyStatus = source.readInt();

			return mPeccancy;
		}

		public Peccancy[] newArray(int size) {
			return new Peccancy[size];
		}
	};

}
