/*
 * Holds the short form of one rescue record for list display: id, creation time as text, status
 * code and name, and detail text. It shares these names with rescueRecordDetailInfo but has no
 * link to it; each class is filled on its own.
 */
package com.synedex.online.model;

public class rescueRecordListInfo {
	private int rescueId;
	private String createTime;
	private String rescueStatusName;
	public String getRescueStatusName() {
		return rescueStatusName;
	}

	public void setRescueStatusName(String rescueStatusName) {
		this.rescueStatusName = rescueStatusName;
	}
	/**
	 * These fields follow the status-name accessors, but declaration order has no effect on
	 * behavior.
	 */
	private String rescueDetail;
	private int rescueStatus;

	/**
	 * The rescueId is the only field this class has that the detail class lacks.
	 */
	public int getRescueId() {
		return rescueId;
	}
	public void setRescueId(int rescueId) {
		this.rescueId = rescueId;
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
