/*
 * A bean for one lottery draw; every field has a plain getter and setter. The draw time is kept as
 * text that is already formatted. drawStatus and isDraw are int codes whose meaning is set by the
 * code that fills the bean.
 */
package com.synedex.online.model;

/**
 * One lottery draw of the customer.
 */
public class DrawLotteryInfo {

	private String prodName;
	private String drawCode;
	private String drawTimeStr;
	private int drawStatus;
	private int isDraw;

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getDrawCode() {
		return drawCode;
	}

	public void setDrawCode(String drawCode) {
		this.drawCode = drawCode;
	}

	public String getDrawTimeStr() {
		return drawTimeStr;
	}

	public void setDrawTimeStr(String drawTimeStr) {
		this.drawTimeStr = drawTimeStr;
	}

	public int getDrawStatus() {
		return drawStatus;
	}

	public void setDrawStatus(int drawStatus) {
		this.drawStatus = drawStatus;
	}

	public int getIsDraw() {
		return isDraw;
	}

	public void setIsDraw(int isDraw) {
		this.isDraw = isDraw;
	}
}
