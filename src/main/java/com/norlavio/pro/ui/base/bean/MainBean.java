/*
 * Holds one row of the home list as plain fields, with a getter and a setter for each and no
 * checks or parsing, so whoever fills it decides what every field holds.
 */
package com.norlavio.pro.ui.base.bean;

/**
 * One live or preview row of the home list (getLiveList "data" items).
 */
public class MainBean {

	/**
	 * Text fields stay null until their setter runs; ids, URLs and the start time are kept as
	 * strings, so no number or date format is checked here.
	 */
	private String id;
	private String cover_image_path;
	private String memo;
	/**
	 * strat_time is kept as the text it was given; nothing in this class parses or formats it.
	 */
	private String strat_time;
	private String subject;
	/**
	 * The int fields default to 0 and follow_state to false, so a bean that is never filled reads
	 * as zero counts, status 0 and not followed.
	 */
	private int status;
	private int type;
	private int room_id;
	/**
	 * company_id and user_id are strings while room_id is an int, so compare the ids with equals,
	 * not ==.
	 */
	private String company_id;
	private String logo;
	private String simple_name;
	private String user_id;
	/**
	 * The four counts are ints kept as given; no total or bound on them is computed here.
	 */
	private int comment_count;
	private int like_count;
	private int share_count;
	private int watch_count;
	private boolean follow_state;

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

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public int getWatch_count() {
		return watch_count;
	}

	public void setWatch_count(int watch_count) {
		this.watch_count = watch_count;
	}

	public boolean isFollow_state() {
		return follow_state;
	}

	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}
}
