/*
 * Holds one article's numeric id and its title; they stay 0 and null until their setters run.
 */
package com.synedex.online.model;

/**
 * A title of an article list (guides, car news); the server spells the title key "titel".
 */
public class RescueInfo {

	private int infoId;
	private String title;

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
