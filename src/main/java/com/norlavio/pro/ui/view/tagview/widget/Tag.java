/*
 * Holds the data for one tag in the tag widget: an id, a title, left and right drawable resource
 * ids, a background resource id and a checked flag. Each field is read and written through a plain
 * getter and setter with no checks, and the class is Serializable so a tag can be passed whole.
 */
package com.norlavio.pro.ui.view.tagview.widget;

import java.io.Serializable;

/**The widget's entity.*/
public class Tag implements Serializable{

	private static final long serialVersionUID = 2684657309332033242L;

	private int id;//id

	private String title;//标题

	private int leftDrawableResId;//左图标

	private int rightDrawableResId;//右图标

	private boolean isChecked;//是否点击

	private int backgroundResId;// 背景色

	/**Constructor.*/
	public Tag(){

	}
	
	/**Constructor.
	 * 
	 * <p>This method needs title parameter at least.If you customize you need 
	 * use the set method.</p>*/
	public Tag(int id, String title){
		// Only id and title are set here; the drawable and background ids stay 0 and the tag
		// starts unchecked until the setters are called.
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}
	
	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	
	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
	
	public void setChecked(boolean isChecked) {

		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
