/*
 * Holds one advert's id, the id of a product it relates to and a picture address string, with
 * plain accessors and no other behavior.
 */
package com.synedex.online.model;

public class advertInfo {
	private int adId;
    private int prodId;
    private String pictureAddress;

	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public String getPictureAddress() {
		return pictureAddress;
	}
	public void setPictureAddress(String pictureAddress) {
		this.pictureAddress = pictureAddress;
	}
	public int getProdId() {
		return prodId;
	}
	public void setProdId(int prodId) {
		this.prodId = prodId;
	}
    
	
}
