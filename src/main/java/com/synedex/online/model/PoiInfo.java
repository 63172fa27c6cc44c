/*
 * A bean for one place found by the map search. It can be sent between screens as a Parcelable:
 * writeToParcel writes every field, the private Parcel constructor reads them back in the same
 * order, and CREATOR calls that constructor. The public no-argument constructor and the setters
 * serve code that builds an empty object and fills it, such as JSON mapping.
 */
package com.synedex.online.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by the map search; handed between screens as a Parcelable and as JSON.
 */
public class PoiInfo implements Parcelable {
	private String name;
	private String address;
	private String telephone;
	private String uid;
	private int distance;
	private String tag;
	private String type;
	private String detail_url;
	private String comment_num;
	private String overall_rating;
	private String image_num;
	private double lat;
	private double lng;

	/**
	 * All fields start as null or 0 until the setters fill them.
	 */
	public PoiInfo() {
	}

	/**
	 * Reads must match writeToParcel in order and in type. A field added to one side but not the
	 * other shifts every later value.
	 */
	private PoiInfo(Parcel in) {
		name = in.readString();
		address = in.readString();
		telephone = in.readString();
		uid = in.readString();
		distance = in.readInt();
		tag = in.readString();
		type = in.readString();
		detail_url = in.readString();
		comment_num = in.readString();
		overall_rating = in.readString();
		image_num = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
	}

	/**
	 * Android requires a public static final field named CREATOR to rebuild Parcelable objects,
	 * both alone and in arrays.
	 */
	public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
		public PoiInfo createFromParcel(Parcel in) {
			return new PoiInfo(in);
		}

		public PoiInfo[] newArray(int size) {
			return new PoiInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the object contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, and readString gives null back, so unset text fields survive
		// the round trip.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(telephone);
		dest.writeString(uid);
		dest.writeInt(distance);
		dest.writeString(tag);
		dest.writeString(type);
		dest.writeString(detail_url);
		dest.writeString(comment_num);
		dest.writeString(overall_rating);
		dest.writeString(image_num);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getOverall_rating() {
		return overall_rating;
	}

	public void setOverall_rating(String overall_rating) {
		this.overall_rating = overall_rating;
	}

	public String getImage_num() {
		return image_num;
	}

	public void setImage_num(String image_num) {
		this.image_num = image_num;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
