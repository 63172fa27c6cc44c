/*
 * A car record that also makes the server calls for cars: add, edit, delete, list, look up car
 * info by plate prefix, and resolve a plate prefix to a province and city. Each call builds
 * NameValue pairs and sends them through a new HttpClientUtil, then reads the body from
 * getWebContext. A body that is null, empty or under 10 characters counts as failure. Otherwise
 * the body is parsed with fastjson and its "success" flag decides the result. Several string
 * getters turn null into "", so request builders send "" for unset required fields. The car
 * crosses Android components through the Parcelable methods at the end.
 */
package com.synedex.online.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCar implements Parcelable{
	/**
	 * Set by parseCarCode from the matched city's CarCodeLen. It is a string, not an int, and
	 * stays "0" until then.
	 */
	public String CarCodeLen="0";//车牌号编码长度
	public String CarEngineLen="0";//发动机编码长度

	/**
	 * Defaults to "0". In this class only the parcel methods read or write it.
	 */
	public String carRegistLen="0";
	
	public int deleteFlag=0;
	
	/**
	 * Stays -1 until addCar copies data.carId from a successful response. editCar sends it as
	 * car.carId.
	 */
	private int carId=-1;
	

	private String carCode;
	private int custId;
	private String carType;
	private String province;
	private String city;
	private String carIcon;
	private String vin;
	private String plateType;
	private String engineNum;
	private String registNum;
	private Date createTime;
	
	/**
	 * Starts as "" rather than null. It is written to and read back from the parcel.
	 */
	private String errorInfo="";
	
	private boolean loadFlag=false;
	
	/**
	 * Null by default and left out of the parcel.
	 */
	public List<Peccancy> peccancys;
	
	/**
	 * addCar sets this to 1 when the server reports the car as already registered. Otherwise it
	 * keeps the int default 0.
	 */
	private int carStatus;
	
	/**
	 * 添加车辆方法
	 */
	public static MyCar addCar(MyCar myCar){
		// Returns the same object it was given. carId is set from the response on a new add, and
		// carStatus is 1 for a duplicate. Returns null for a short or empty body and for any error
		// code other than the duplicate one.
		String httpUrl=ServerInterface.getAddCarURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		
		List<NameValue> params=new ArrayList<NameValue>();
		// These four header pairs appear in every customer request in this class: protocol
		// version, a timestamp request id, the customer token and the customer id.
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
		params.add(new NameValue("car.carCode",myCar.getCarCode()));
		params.add(new NameValue("car.province",myCar.getProvince()));
		params.add(new NameValue("car.city",myCar.getCity()));
		// vin, engine number and registration number are sent only when non-empty. carCode,
		// province and city are always sent, as "" if unset, because their getters map null to "".
		if(myCar.getVin()!=null&&!myCar.getVin().equals("")){
			params.add(new NameValue("car.vin",myCar.getVin()));
		}
		params.add(new NameValue("car.carType",myCar.getCarType()));
		if(myCar.getEngineNum()!=null&&!myCar.getEngineNum().equals("")){
			params.add(new NameValue("car.engineNum",myCar.getEngineNum()));
		}
		if(myCar.getRegistNum()!=null&&!myCar.getRegistNum().equals("")){
			params.add(new NameValue("car.registNum",myCar.getRegistNum()));
		}
		
		httpUtil.httpClientPost2(httpUrl, params);
		String result=httpUtil.getWebContext();
		// A body under 10 characters is handled the same as no response, so the caller gets null.
		if(result!=null&&!result.equals("")&&result.length()>=10){
			System.out.println(result);
			JSONObject obj=JSON.parseObject(result);
			boolean success=obj.getBoolean("success");			
			if(success){
				//Judge added again
				if(obj.getJSONObject("data").isEmpty()){
					Log.i("add car","已经添加过该车辆");
					myCar.setCarStatus(1);
				}else{
					myCar.setCarId(obj.getJSONObject("data").getIntValue("carId"));
					
					Log.i("add car","car code="+myCar.getCarCode());
				}
			}else{
				//Judge added again
				if("102031".equals(obj.getString("errorCode"))){					
					//already added
					myCar.setCarStatus(1);
				}else{
					//not already added
					myCar=null;
				}
			}
		}else{
			myCar=null;
		}

		return myCar;
	}
	
	/**
	 * 网络请求车辆信息
	 * @param CarNumberPrefix　车牌前缀
	 */
	public CarInfo getCarInfo(String CarNumberPrefix) {
		// This request sends only the prefix as car.carCode, with none of the customer pairs. No
		// fields of this object are read or changed.
		String httpUrl=ServerInterface.getCarInfoURL();
		HttpClientUtil httpUtil=new HttpClientUtil();
		List<NameValue> params=new ArrayList<NameValue>();
		params.add(new NameValue("car.carCode",CarNumberPrefix));
		httpUtil.httpClientPost2(httpUrl, params);
		String result=httpUtil.getWebContext();
		System.out.println("getCarInfo="+result);
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONObject obj=JSON.parseObject(result);
			boolean success=obj.getBoolean("success");			
			if(success){
				// When data is null the if has no body to run, so control falls through to the
				// final return null.
				if(obj.getJSONObject("data")!=null)
				return FastJsonTools.getObject(obj.getJSONObject("data").toJSONString(), CarInfo.class);
			}else{
				return null;
			}
		}
		return null;
	}
	/**
	 * 编辑车辆方法
	 * @param myCar
	 */
	public static MyCar editCar(MyCar myCar){
		// Sends the same pairs as addCar, plus car.carId. A car that was never added or listed
		// still has carId -1.
		String httpUrl=ServerInterface.getEditCarURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		
		List<NameValue> params=new ArrayList<NameValue>();		
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));		
		params.add(new NameValue("car.carId",String.valueOf(myCar.getCarId())));
		params.add(new NameValue("car.carCode",myCar.getCarCode()));
		params.add(new NameValue("car.province",myCar.getProvince()));
		params.add(new NameValue("car.city",myCar.getCity()));
		if(myCar.getVin()!=null&&!myCar.getVin().equals("")){
			params.add(new NameValue("car.vin",myCar.getVin()));
		}
		
		
		params.add(new NameValue("car.carType",myCar.getCarType()));
		if(myCar.getEngineNum()!=null&&!myCar.getEngineNum().equals("")){
			params.add(new NameValue("car.engineNum",myCar.getEngineNum()));
		}
		if(myCar.getRegistNum()!=null&&!myCar.getRegistNum().equals("")){
			params.add(new NameValue("car.registNum",myCar.getRegistNum()));
		}
		httpUtil.httpClientPost2(httpUrl, params);
		String result=httpUtil.getWebContext();
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONObject obj=JSON.parseObject(result);
			System.out.println(obj);
			boolean success=obj.getBoolean("success");			
			// On success the given object is returned unchanged, because nothing in the response
			// is read back into it.
			if(!success){
				myCar=null;
			}
		}else{
			myCar=null;
		}		
		return myCar;
	}	

	/**
	 * 删除车辆方法
	 * @param carId
	 */
	public static boolean deleteCar(int carId,String carCode){
		// Takes the id and plate code directly instead of a MyCar, so the caller can delete
		// without a full object.
		String httpUrl=ServerInterface.getDeleteCarURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		
		List<NameValue> params=new ArrayList<NameValue>();	
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));
		
		params.add(new NameValue("car.carId",String.valueOf(carId)));
		params.add(new NameValue("car.carCode",carCode));
		
		httpUtil.httpClientPost2(httpUrl, params);
		String result=httpUtil.getWebContext();
		
		// Stays false for an empty or short body. Otherwise it takes the server's success value.
		boolean flag=false;
		if(result!=null&&!result.equals("")&&result.length()>=10){
			System.out.println(result);			
			JSONObject obj=JSON.parseObject(result);
			flag=obj.getBoolean("success");	
		}
		return flag;
	}
	/**
	 * 获取当前登录用户的车辆列表
	 */
	public static List<MyCar> getCarList(){
		// Returns null, not an empty list, on a short body or when success is false. Each element
		// is built by FastJsonTools from one entry of the data array.
		String httpUrl=ServerInterface.getCarListURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		
		List<NameValue> params=new ArrayList<NameValue>();	
		params.add(new NameValue("protocolVersion",ServerInterface.getAppVersion()));
		params.add(new NameValue("requestId",ServerInterface.getTimeMills()+""));
		params.add(new NameValue("cust.token",ServerInterface.getCustToken()));
		params.add(new NameValue("cust.custId",ServerInterface.getCustID()));		
		httpUtil.httpClientPost2(httpUrl, params);
		
		String result=httpUtil.getWebContext();
		System.out.println("getCarList="+result);
		List<MyCar> carList=null;
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONObject obj=JSON.parseObject(result);
			boolean success=obj.getBoolean("success");		
			if(success){
				JSONArray dataList=obj.getJSONArray("data");
				carList=FastJsonTools.getObjects(dataList.toJSONString(), MyCar.class);
			}
		}
		return carList;
	}
	
	/**
	 * 解析GB编码
	 *@param：regionname-车牌前二位
	 */
	public static MyCar parseCarCode(String regionname){
		// Fetches the whole province and city table with a plain GET and no parameters. It scans
		// provinces in order, then each province's cities, and returns the first city whose
		// CarNumberPrefix contains regionname. Because the match is a substring test, an empty
		// regionname matches the first city with any prefix.
		String httpUrl=ServerInterface.getCheckCarCodeURL();
		System.out.println(httpUrl);
		HttpClientUtil httpUtil=new HttpClientUtil();
		httpUtil.httpClientGet(httpUrl);
		String result=httpUtil.getWebContext();
		if(result!=null&&!result.equals("")&&result.length()>=10){
			JSONArray array=JSON.parseArray(result);
			for(int i=0;i<array.size();i++){
				JSONObject obj=array.getJSONObject(i);
				JSONArray cities=obj.getJSONArray("Cities");
				for(int j=0;j<cities.size();j++){
					JSONObject obj2=cities.getJSONObject(j);
					String carNumberPrefix=obj2.getString("CarNumberPrefix");
					if(carNumberPrefix!=null&&carNumberPrefix.indexOf(regionname)!=-1){
						// The new car holds only province, city and the two length strings, and
						// its carId is still -1. It is a lookup result, not a stored car.
						MyCar car=new MyCar();
						car.setProvince(obj.getString("ProvinceName"));
						car.setCity(obj2.getString("Name"));
						car.CarCodeLen=obj2.getString("CarCodeLen");
						car.CarEngineLen=obj2.getString("CarEngineLen");
						return car;
					}
				}
			}			
		}
		return null;
	}
	
	public int getCarId() {
		return carId;
	}
	public void setCarId(int carId) {
		this.carId = carId;
	}
	
	
	public int getCarStatus() {
		return carStatus;
	}
	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}
	/**
	 * carCode, province, city, vin, registNum and engineNum read back as "" when null. carType,
	 * carIcon and plateType are returned exactly as stored.
	 */
	public String getCarCode() {
		return carCode==null?"":carCode;
	}
	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public int getCustId() {
		return custId;
	}
	public void setCustId(int custId) {
		this.custId = custId;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getProvince() {
		return province==null?"":province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city==null?"":city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCarIcon() {
		return carIcon;
	}
	public void setCarIcon(String carIcon) {
		this.carIcon = carIcon;
	}

	public String getVin() {
		return vin==null?"":vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getRegistNum() {
		return registNum==null?"":registNum;
	}
	public void setRegistNum(String registNum) {
		this.registNum = registNum;
	}
	public String getPlateType() {
		return plateType;
	}
	public void setPlateType(String plateType) {
		this.plateType = plateType;
	}
	public String getEngineNum() {
		return engineNum==null?"":engineNum;
	}
	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}	
	
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public boolean isLoadFlag() {
		return loadFlag;
	}
	public void setLoadFlag(boolean loadFlag) {
		this.loadFlag = loadFlag;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}	

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Fields are written in a fixed order, and createFromParcel reads them back one to one. Any
	 * field added, removed or moved here must be changed there the same way. deleteFlag,
	 * carStatus, loadFlag and peccancys are not written, so an unparceled car has their defaults
	 * again.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(carId);
		dest.writeString(carCode);
		dest.writeInt(custId);
		dest.writeString(carType);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(carIcon);
		dest.writeString(vin);
		dest.writeString(plateType);
		dest.writeString(engineNum);		
		dest.writeString(registNum);		
		// createTime is stored as epoch milliseconds, so it must be set before a car is parceled.
		// A car built by parseCarCode does not have it set.
		dest.writeLong(createTime.getTime());
		dest.writeString(errorInfo);
		dest.writeString(CarCodeLen);
		dest.writeString(CarEngineLen);
		dest.writeString(carRegistLen);
	}
	public static final Parcelable.Creator<MyCar> CREATOR=new Parcelable.Creator<MyCar>() {

		@Override
		public MyCar createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through the setters. Null strings read back
			// as null, and the getters still turn them into "".
			MyCar mycar=new MyCar();
			mycar.carId=source.readInt();
			mycar.carCode=source.readString();
			mycar.custId=source.readInt();
			mycar.carType=source.readString();
			mycar.province=source.readString();
			mycar.city=source.readString();
			mycar.carIcon=source.readString();
			mycar.vin=source.readString();
			mycar.plateType=source.readString();
			mycar.engineNum=source.readString();
			mycar.registNum=source.readString();
			// Rebuilds the Date from the milliseconds written by writeToParcel.
			mycar.createTime=new Date(source.readLong());
			mycar.errorInfo=source.readString();
			mycar.CarCodeLen=source.readString();
			mycar.CarEngineLen=source.readString();
			mycar.carRegistLen=source.readString();
			return mycar;
		}

		@Override
		public MyCar[] newArray(int size) {
			return new MyCar[size];
		}
	};


}
