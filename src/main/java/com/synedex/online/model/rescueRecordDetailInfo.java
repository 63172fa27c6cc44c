/*
 * Holds the full detail of one rescue record: its type and status as both code and display name,
 * location, amount, car, contact data, creation time as text, free-form detail and up to three
 * image paths. The image paths are reached only through an index from 0 to 2 that selects one of
 * three fixed fields, instead of through an array. All other members are plain accessors with no
 * checks.
 */
package com.synedex.online.model;

public class rescueRecordDetailInfo {
	private String rescueTypeName;
	private String rescueStatusName;
	private String rescueLocation;	
	/**
	 * A primitive double, so an amount that was never set reads as 0.0, not null.
	 */
	private double rescueAmount;	
	private String rescueDelegate;
	private String carCode;
	private String contactor;
	private String mobile;
	private String rescueType;
	/**
	 * Kept as text exactly as received rather than as a Date, so no parsing or time-zone handling
	 * happens here.
	 */
	private String createTime;
	private String rescueDetail;
	private int rescueStatus;
	private String imagePath1;
	private String imagePath2;
	private String imagePath3;

	/**
	 * Index 0, 1 and 2 write imagePath1, imagePath2 and imagePath3. Any other index, such as 3 or
	 * -1, matches no case, and the call changes nothing without any error.
	 */
	public void setImagePath(int index,String imagePath){
		switch(index){
		case 0:this.imagePath1 = imagePath;
		break;
		case 1:this.imagePath2 = imagePath;
		break;
		case 2:this.imagePath3 = imagePath;
		break;
		}
	}

	/**
	 * Reads the same three slots as setImagePath. An index outside 0 to 2 falls through every case
	 * and returns the initial null, so getImagePath(5) gives null, the same as an empty slot.
	 */
	public String getImagePath(int index){
		String imagePath = null;
		switch(index){
		case 0:imagePath = this.imagePath1 ;
		break;
		case 1:imagePath = this.imagePath2;
		break;
		case 2:imagePath = this.imagePath3;
		}
		return imagePath;
	}
	public String getRescueTypeName() {
		return rescueTypeName;
	}
	public void setRescueTypeName(String rescueTypeName) {
		this.rescueTypeName = rescueTypeName;
	}

	public String getRescueStatusName() {
		return rescueStatusName;
	}

	public void setRescueStatusName(String rescueStatusName) {
		this.rescueStatusName = rescueStatusName;
	}
	public String getRescueLocation() {
		return rescueLocation;
	}
	public void setRescueLocation(String rescueLocation) {
		this.rescueLocation = rescueLocation;
	}
	public double getRescueAmount() {
		return rescueAmount;
	}
	public void setRescueAmount(double rescueAmount){
		this.rescueAmount = rescueAmount;
	}
	public String getRescueDelegate() {
		return rescueDelegate;
	}
	public void setRescueDelegate(String rescueDelegate) {
		this.rescueDelegate = rescueDelegate;
	}
	public String getCarCode() {
		return carCode;
	}
	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
	public String getContactor() {
		return contactor;
	}
	public void setContactor(String contactor) {
		this.contactor = contactor;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRescueType() {
		return rescueType;
	}
	public void setRescueType(String rescueType) {
		this.rescueType = rescueType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRescueDetail() {
		return rescueDetail;
	}
	public void setRescueDetail(String rescueDetail) {
		this.rescueDetail = rescueDetail;
	}
	public int getRescueStatus() {
		return rescueStatus;
	}
	public void setRescueStatus(int rescueStatus) {
		this.rescueStatus = rescueStatus;
	}
}
