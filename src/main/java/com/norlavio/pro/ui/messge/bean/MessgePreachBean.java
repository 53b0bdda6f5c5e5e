/*
 * Plain holder for one preach-news entry, with an int image, company name, company type and
 * remaining time, read by PreachNewsAdapter.
 */
package com.norlavio.pro.ui.messge.bean;

public class MessgePreachBean {

	/**
	 * A drawable resource id, which PreachNewsAdapter passes to setImageResource.
	 */
	int image;
	String companly_name;
	String complany_type;
	String surplus_time;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getCompanly_name() {
		return companly_name;
	}

	public void setCompanly_name(String companly_name) {
		this.companly_name = companly_name;
	}

	public String getComplany_type() {
		return complany_type;
	}

	public void setComplany_type(String complany_type) {
		this.complany_type = complany_type;
	}

	public String getSurplus_time() {
		return surplus_time;
	}

	public void setSurplus_time(String surplus_time) {
		this.surplus_time = surplus_time;
	}

}
