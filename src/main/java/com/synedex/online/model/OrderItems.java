/*
 * A bean for one order line. prodId is an Integer, so it can be null when the item is not a
 * product. relationId, buyPrice and buyQuantity are primitives that default to 0 when they are
 * never set.
 */
package com.synedex.online.model;

/**
 * One item of an order: a product (prodId) or a related record (relationId).
 */
public class OrderItems {

	private Integer prodId;
	private String name;
	private double buyPrice;
	private int buyQuantity;
	private int relationId;

	public Integer getProdId() {
		return prodId;
	}

	public void setProdId(Integer prodId) {
		this.prodId = prodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public int getBuyQuantity() {
		return buyQuantity;
	}

	public void setBuyQuantity(int buyQuantity) {
		this.buyQuantity = buyQuantity;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}
}
