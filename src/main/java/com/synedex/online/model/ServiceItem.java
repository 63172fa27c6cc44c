/*
 * Describes one service row: the constructor fixes the icon, title and description, and only the
 * news count can change afterwards.
 */
package com.synedex.online.model;

/**
 * One entry of the home screen's service list.
 */
public class ServiceItem {

	private int itemIcon;
	private String title;
	private String desc;
	/**
	 * The count shown for this entry, and the only field with a setter.
	 */
	private int newsNumber;

	public ServiceItem(int itemIcon, String title, String desc, int newsNumber) {
		this.itemIcon = itemIcon;
		this.title = title;
		this.desc = desc;
		this.newsNumber = newsNumber;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getNewsNumber() {
		return newsNumber;
	}

	public void setNewsNumber(int newsNumber) {
		this.newsNumber = newsNumber;
	}
}
