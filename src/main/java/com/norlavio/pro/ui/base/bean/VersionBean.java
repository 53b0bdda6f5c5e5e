/*
 * Carries one server-reported version record, one field per reported value, with plain getters and
 * setters and no validation.
 */
package com.norlavio.pro.ui.base.bean;

/**
 * The app version the server reports (updateVersion "data").
 */
public class VersionBean {

	/**
	 * v_code is an int and v_name is text, so numeric comparison between versions can only use
	 * v_code.
	 */
	private int v_code;
	private String v_name;
	private String app_name;
	private String app_url;
	private String update_desc;
	private int device_type;
	/**
	 * is_forced, device_type and app_class are plain ints with no named values in this class, and
	 * each reads 0 until set.
	 */
	private int is_forced;
	private int app_class;

	public int getV_code() {
		return v_code;
	}

	public void setV_code(int v_code) {
		this.v_code = v_code;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}

	public int getDevice_type() {
		return device_type;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}

	public int getIs_forced() {
		return is_forced;
	}

	public void setIs_forced(int is_forced) {
		this.is_forced = is_forced;
	}

	public int getApp_class() {
		return app_class;
	}

	public void setApp_class(int app_class) {
		this.app_class = app_class;
	}
}
