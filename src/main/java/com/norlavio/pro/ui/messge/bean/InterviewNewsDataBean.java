/*
 * Holds one interview invitation as five text fields plus an int status, each with a getter and
 * setter and no validation.
 */
package com.norlavio.pro.ui.messge.bean;

/**
 * One interview invitation. status 5 means accepted, 6 refused.
 */
public class InterviewNewsDataBean {

	private String id;
	private String title;
	private String simple_name;
	private String type;
	private String time;
	/**
	 * status reads 0 until set, a value given no meaning in this class, so an unfilled bean counts
	 * as neither accepted nor refused.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimple_name() {
		return simple_name;
	}

	public void setSimple_name(String simple_name) {
		this.simple_name = simple_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
