/*
 * Holds one comment's fields. Only content and user_name have getters, and those two are what
 * LiveUserCommentAdapter shows in each row.
 */
package com.tencent.avsdk.bean;

/**
 * One comment on a live, as the comment list returns it.
 */
public class LiveUserCommentBean {
	private String comment_id;
	private String content;
	private String head_url;
	private String time;
	private String user_id;
	private String user_name;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * Shown as the row's text, after the name.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
