/*
 * A bean with plain getters and setters whose three lengths are kept as text, exactly as received;
 * a caller that needs numbers must parse them.
 */
package com.synedex.online.model;

/**
 * The lengths a plate prefix asks of a car's plate, engine and registration numbers.
 */
public class CarInfo {

	private String carCodeLen;
	private String carEngineLen;
	private String carRegistLen;

	public String getCarCodeLen() {
		return carCodeLen;
	}

	public void setCarCodeLen(String carCodeLen) {
		this.carCodeLen = carCodeLen;
	}

	public String getCarEngineLen() {
		return carEngineLen;
	}

	public void setCarEngineLen(String carEngineLen) {
		this.carEngineLen = carEngineLen;
	}

	public String getCarRegistLen() {
		return carRegistLen;
	}

	public void setCarRegistLen(String carRegistLen) {
		this.carRegistLen = carRegistLen;
	}
}
