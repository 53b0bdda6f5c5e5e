/*
 * Holds one followed company for a list row: image, name, id and time as text plus a follow flag,
 * each with a getter and setter.
 */
package com.norlavio.pro.ui.interest.bean;

/**
 * One followed company.
 */
public class AttentionBean {

	private String image;
	private String name;
	private String id;
	private String time;
	/**
	 * follow_state starts false, so a bean that is never set reads as not followed.
	 */
	private boolean follow_state;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isFollow_state() {
		return follow_state;
	}

	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}
}
