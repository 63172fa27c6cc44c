/*
 * Carries the server's upgrade answer and the download address; an object whose isUpgrade was
 * never set keeps 0, which the class's scheme reads as forced.
 */
package com.synedex.online.model;

/**
 * The upgrade answer: isUpgrade 0 forced, 1 optional, any other value none.
 */
public class UpdateInfo {

	private int isUpgrade;
	private String downloadSite;

	public int getIsUpgrade() {
		return isUpgrade;
	}

	public void setIsUpgrade(int isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public String getDownloadSite() {
		return downloadSite;
	}

	public void setDownloadSite(String downloadSite) {
		this.downloadSite = downloadSite;
	}
}
