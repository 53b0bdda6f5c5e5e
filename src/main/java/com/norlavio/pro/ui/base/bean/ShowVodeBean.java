/*
 * Pairs a name with a content string for one list row; both stay null until set.
 */
package com.norlavio.pro.ui.base.bean;

/**
 * One row of ShowVodeAdapter.
 */
public class ShowVodeBean {

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
