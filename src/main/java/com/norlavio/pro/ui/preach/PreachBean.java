/*
 * Holds one PreachAdapter row: an id, a type string, a cover image path and a follow flag, each
 * with a getter and setter.
 */
package com.norlavio.pro.ui.preach;

/**
 * One row of PreachAdapter. type is text, since it goes to TextView.setText.
 */
public class PreachBean {

	private String id;
	private String type;
	private String cover_image_path;
	/**
	 * follow_state starts false, so a row never given a state reads as not followed.
	 */
	private boolean follow_state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover_image_path() {
		return cover_image_path;
	}

	public void setCover_image_path(String cover_image_path) {
		this.cover_image_path = cover_image_path;
	}

	public boolean isFollow_state() {
		return follow_state;
	}

	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}
}
