/*
 * Models one product from the server's product list and lets Android pass it through a Parcel.
 * getProductList sends a GET with the app version, a request id and the customer's id and token,
 * then binds the JSON "data" array to Product objects through FastJsonTools. Unlike
 * Peccancy.getPeccancyList, it keeps no error message, so any failure shows only as a null return.
 * writeToParcel and CREATOR write and read the same 27 values in one fixed order, so the two must
 * change together.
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

public class Product implements Parcelable{
	private int prodId;
	private String prodName;
	private String prodType;
	private String prodCity;
	private String prodIcon;
	/**
	 * Price, discount and derate are float, so a value such as 0.1 is held only approximately, and
	 * sums of them can drift by small fractions.
	 */
	private float prodPrice;
	private float prodDiscount;
	private float derate;
	
	private String prodInfo;
	private String prodDesc;
	private String deposit;
	private String productLimit;
	
	private int isBoutique;
	private int isPromotio;
	private int isNewProd;
	private int isHotSale;
	
	private int userCount;
	private int prodGrade;

	/**
	 * Starts as the moment this object was created, so writeToParcel, which calls getTime() on it,
	 * has a value even when no date was ever assigned.
	 */
	private Date underawayDate = new Date();
	
	private String purchaseNotes;
	private String supplierAddress;
	private String supplierName;
	private String supplierUrl;
	private String supplierPhone;
	
	private String userValidateDate;
	
	private String prodBanner;
	
	/**
	 * Defaults to 2 rather than 0, so a product whose isDraw was never set carries 2 through the
	 * parcel.
	 */
	private int isDraw =2;
	
	/**
	 * The status returned by httpClientGet is not stored; the body is read whatever the status.
	 * The same 10-character length check and the "success" flag then decide between a list and
	 * null.
	 */
	public static List<Product> getProductList(){
		
	  String httpUrl = ServerInterface.getProductListURL();
	  System.out.println(httpUrl);
	  HttpClientUtil httpUtil = new HttpClientUtil();
	  String result;
	  JSONArray dataList;
	  JSONObject obj;
	  List<Product> productList = null;
	  List<NameValue> params = new ArrayList<NameValue>();
	  params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
	  params.add(new NameValue("requestId",""+ServerInterface.getTimeMills()));
	  params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
	  params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
	  
	  // A GET carries the same kind of parameter list that Peccancy posts, but without any car or
	  // location fields.
	  httpUtil.httpClientGet(httpUrl, params);
			
	    	result = httpUtil.getWebContext();
			// A body of fewer than 10 characters, such as "[]", or a success flag of false both
			// end with null, and nothing tells the caller which case happened.
			if(result!=null&& !result.equals("")&& result.length()>=10){
			System.out.println("result="+result);
			obj = JSON.parseObject(result);
			boolean success = obj.getBoolean("success");
			if(success)
			{
				dataList=obj.getJSONArray("data");
				// FastJsonTools builds the Product objects from the re-serialized data array; a
				// missing "data" key would give a null array here.
				productList=FastJsonTools.getObjects(dataList.toJSONString(), Product.class);
			}
			}
		
		return productList;
	}
	
	
    public String getProdCity() {
		return prodCity;
	}


	public void setProdCity(String prodCity) {
		this.prodCity = prodCity;
	}


	public String getProdBanner() {
		return prodBanner;
	}


	public void setProdBanner(String prodBanner) {
		this.prodBanner = prodBanner;
	}


	public float getDerate() {
		return derate;
	}


	public void setDerate(float derate) {
		this.derate = derate;
	}


	public String getProdDesc() {
		return prodDesc;
	}


	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}


	public String getUserValidateDate() {
		return userValidateDate;
	}

    public void setUserValidateDate(String userValidateDate) {
		this.userValidateDate = userValidateDate;
	}
    

    public float getProdDiscount() {
		return prodDiscount;
	}
	public void setProdDiscount(float prodDiscount) {
		this.prodDiscount = prodDiscount;
	}
	public String getProdInfo() {
		return prodInfo;
	}
	public void setProdInfo(String prodInfo) {
		this.prodInfo = prodInfo;
	}
	public String getProdName() {
		return prodName;
	}
	
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public float getProdPrice() {
		return prodPrice;
	}
	public void setProdPrice(float prodPrice) {
		this.prodPrice = prodPrice;
	
	}
	public String getProdIcon() {
		return prodIcon;
	}
	public void setProdIcon(String prodIcon) {
		this.prodIcon = prodIcon;
	}
	
	/**
	 * The int field is boxed on the way out and unboxed on the way in, while the parcel carries it
	 * as a plain int.
	 */
	public Integer getProdId() {
		return prodId;
	}
	public void setProdId(Integer prodId) {
		this.prodId = prodId;
	}
	public String getProdType() {
		return prodType;
	}
	public void setProdType(String prodType) {
		this.prodType = prodType;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getProductLimit() {
		return productLimit;
	}
	public void setProductLimit(String productLimit) {
		this.productLimit = productLimit;
	}
	public int getIsPromotio() {
		return isPromotio;
	}
	public void setIsPromotio(int isPromotio) {
		this.isPromotio = isPromotio;
	}
	public int getIsNewProd() {
		return isNewProd;
	}
	public void setIsNewProd(int isNewProd) {
		this.isNewProd = isNewProd;
	}
	public int getIsDraw() {
		return isDraw;
	}
	public void setIsDraw(int isDraw) {
		this.isDraw = isDraw;
	}
	public int getIsHotSale() {
		return isHotSale;
	}
	public void setIsHotSale(int isHotSale) {
		this.isHotSale = isHotSale;
	}
	public int getIsBoutique() {
		return isBoutique;
	}

	public void setIsBoutique(int isBoutique) {
		this.isBoutique = isBoutique;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getProdGrade() {
		return prodGrade;
	}

	public void setProdGrade(int prodGrade) {
		this.prodGrade = prodGrade;
	}

	public Date getUnderawayDate() {
		return underawayDate;
	}

	public void setUnderawayDate(Date underawayDate) {
		this.underawayDate = underawayDate;
	}

	public String getPurchaseNotes() {
		return purchaseNotes;
	}

	public void setPurchaseNotes(String purchaseNotes) {
		this.purchaseNotes = purchaseNotes;
	}

	public String getSupplierAddress() {
		return supplierAddress;
	}

	public void setSupplierAddress(String supplierAddress) {
		this.supplierAddress = supplierAddress;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierUrl() {
		return supplierUrl;
	}

	public void setSupplierUrl(String supplierUrl) {
		this.supplierUrl = supplierUrl;
	}

	public String getSupplierPhone() {
		return supplierPhone;
	}

	public void setSupplierPhone(String supplierPhone) {
		this.supplierPhone = supplierPhone;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each value written here has a matching read at the same position in CREATOR. An extra or
		// missing write shifts every later field, such as reading a float where an int was
		// written.
		dest.writeInt(prodId);
		dest.writeString(prodName);
		dest.writeString(prodType);
		dest.writeString(prodCity);
		dest.writeString(prodIcon);
		dest.writeFloat(prodPrice);
		dest.writeFloat(prodDiscount);
		dest.writeFloat(derate);
		dest.writeString(prodInfo);
		dest.writeString(prodDesc);
		dest.writeString(deposit);
		dest.writeString(productLimit);
		dest.writeInt(isBoutique);
		dest.writeInt(isPromotio);
		dest.writeInt(isNewProd);
		dest.writeInt(isHotSale);
		dest.writeInt(userCount);
		dest.writeInt(prodGrade);
		// The date travels as a millisecond count, and CREATOR builds a new Date from that count,
		// so the copy is a separate object equal in time.
		dest.writeLong(underawayDate.getTime());
		dest.writeString(purchaseNotes);
		dest.writeString(supplierAddress);
		dest.writeString(supplierName);
		dest.writeString(supplierUrl);
		dest.writeString(supplierPhone);
		dest.writeString(userValidateDate);
		dest.writeString(prodBanner);
		dest.writeInt(isDraw);
		
	}


     
     /**
      * Mirrors writeToParcel field by field and value by value; newArray only sizes the array that
      * Android fills.
      */
     public static final Parcelable.Creator<Product> CREATOR	= new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel source) {
		Product mProduct = new Product();
		 mProduct.prodId            = source.readInt();
		 mProduct.prodName          = source.readString();
		 mProduct.prodType          = source.readString();
		 mProduct.prodCity          = source.readString();
		 mProduct.prodIcon          = source.readString();
		 mProduct.prodPrice         = source.readFloat();
		 mProduct.prodDiscount      = source.readFloat();
		 mProduct.derate            = source.readFloat();
		 mProduct.prodInfo          = source.readString();
		 mProduct.prodDesc          = source.readString();
		 mProduct.deposit           = source.readString();
		 mProduct.productLimit      = source.readString();
		 mProduct.isBoutique        = source.readInt();
		 mProduct.isPromotio        = source.readInt();
		 mProduct.isNewProd         = source.readInt();
		 mProduct.isHotSale         = source.readInt();
		 mProduct.userCount         = source.readInt();
		 mProduct.prodGrade         = source.readInt();
		 // A fresh Date replaces the creation-time default set by the field initializer.
		 mProduct.underawayDate     = new Date(source.readLong());
		 mProduct.purchaseNotes     = source.readString();
		 mProduct.supplierAddress   = source.readString();
		 mProduct.supplierName      = source.readString();
		 mProduct.supplierUrl       = source.readString();
		 mProduct.supplierPhone     = source.readString();
		 mProduct.userValidateDate  =source.readString();
		 mProduct.prodBanner		=source.readString();
		 mProduct.isDraw            =source.readInt();
		return mProduct;
		}
		 public Product[] newArray(int size) {
		 return new Product[size];
		}
    };
}
