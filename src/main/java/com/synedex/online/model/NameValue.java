/*
 * An immutable pair: both values are set once by the constructor and can only be read. Customer
 * builds its request forms from these pairs.
 */
package com.synedex.online.model;

/**
 * A name and a value, as sent in a form or saved in the "customer_param" preferences.
 */
public class NameValue {

	private String name;
	private String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
