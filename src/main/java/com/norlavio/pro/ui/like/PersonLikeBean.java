/*
 * Holds one liked talk as four text fields; PersonLikeAdapter shows simple_name, strat_time and
 * subject, and does not display id.
 */
package com.norlavio.pro.ui.like;

/**
 * One liked talk.
 */
public class PersonLikeBean {

	private String id;
	private String subject;
	private String simple_name;
	private String strat_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSimple_name() {
		return simple_name;
	}

	public void setSimple_name(String simple_name) {
		this.simple_name = simple_name;
	}

	public String getStrat_time() {
		return strat_time;
	}

	public void setStrat_time(String strat_time) {
		this.strat_time = strat_time;
	}
}
