/*
 * Holds one followed live or preview with the same company, live and status fields as MainBean
 * plus a follow date. It is a separate class rather than a subclass, so a change to MainBean's
 * fields does not carry over here.
 */
package com.norlavio.pro.ui.interest.bean;

/**
 * One followed live or preview (getLiveFollowList "data" items).
 */
public class AttentionLiveBean {

	private String company_id;
	private String logo;
	private String simple_name;
	private String user_id;
	private String id;
	private String cover_image_path;
	private String memo;
	/**
	 * follow_date has no counterpart in MainBean, while MainBean's comment, like, share and watch
	 * counts have none here; it is text and is not parsed.
	 */
	private String follow_date;
	private String strat_time;
	private String subject;
	/**
	 * status, type and room_id are ints that read 0 until set; this class defines no named values
	 * for status or type.
	 */
	private int status;
	private int type;
	private int room_id;
	/**
	 * follow_state starts false until set.
	 */
	private boolean follow_state;

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSimple_name() {
		return simple_name;
	}

	public void setSimple_name(String simple_name) {
		this.simple_name = simple_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover_image_path() {
		return cover_image_path;
	}

	public void setCover_image_path(String cover_image_path) {
		this.cover_image_path = cover_image_path;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFollow_date() {
		return follow_date;
	}

	public void setFollow_date(String follow_date) {
		this.follow_date = follow_date;
	}

	public String getStrat_time() {
		return strat_time;
	}

	public void setStrat_time(String strat_time) {
		this.strat_time = strat_time;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public boolean isFollow_state() {
		return follow_state;
	}

	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}
}
