/*
 * Holds one task from the task-list response, which TaskActivity reads to draw rows and route
 * taps.
 */
package com.welvivel.ksong.home.task.entity;

public class TaskEntity {

	/**
	 * Chooses which screen a tap opens and is sent as the claim request's type.
	 */
	private int type;
	private String title;
	private int yuanbao;
	/**
	 * As TaskActivity reads it: 0 unfinished, 1 finished with a claimable button, 2 finished
	 * without one.
	 */
	private int status;
	private String anchor;
	private String tomorrow;
	private String share;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getYuanbao() {
		return yuanbao;
	}
	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAnchor() {
		return anchor;
	}
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
	public String getTomorrow() {
		return tomorrow;
	}
	public void setTomorrow(String tomorrow) {
		this.tomorrow = tomorrow;
	}
	public String getShare() {
		return share;
	}
	public void setShare(String share) {
		this.share = share;
	}
	
}
