/*
 * Holds one campus position as four strings; AllPositionActivity fills one per position_list item
 * by copying id, positon_name, city and time as given.
 */
package com.norlavio.pro.ui.position.bean;

/**
 * One campus position (getPositionList "position_list" items).
 */
public class SchoolPositionBean {

	private String id;
	private String positon_name;
	private String city;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPositon_name() {
		return positon_name;
	}

	public void setPositon_name(String positon_name) {
		this.positon_name = positon_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
