/*
 * Plain holder for one message summary's image, type, name, start time and sub time, all strings;
 * the fields are package-private, so same-package code can set them without the setters.
 */
package com.norlavio.pro.ui.messge.bean;

public class MessgeListBean {

	/**
	 * A string, unlike the int image of MessgePreachBean; MessgeListAdapter does not read it.
	 */
	String image;
	String messge_type;
	String messge_name;
	String start_time;
	String sub_time;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMessge_type() {
		return messge_type;
	}

	public void setMessge_type(String messge_type) {
		this.messge_type = messge_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getMessge_name() {
		return messge_name;
	}

	public void setMessge_name(String messge_name) {
		this.messge_name = messge_name;
	}

	public String getSub_time() {
		return sub_time;
	}

	public void setSub_time(String sub_time) {
		this.sub_time = sub_time;
	}

}
