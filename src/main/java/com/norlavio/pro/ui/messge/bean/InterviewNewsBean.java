/*
 * Holds one interview message as five strings; InterviewNewsAdapter shows title, hint and time and
 * passes id and msg_type along when the row is tapped.
 */
package com.norlavio.pro.ui.messge.bean;

/**
 * One message of the interview news list (getMessageList "message_list" items).
 */
public class InterviewNewsBean {

	private String id;
	private String title;
	private String hint;
	private String msg_type;
	private String time;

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

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
