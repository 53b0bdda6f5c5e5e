/*
 * Static fields hold profile values shared across the process; nothing here sets them.
 */
package com.norlavio.pro.config;

public class UserInfo {
	public static String nick_name;
	public static int follow_status;
	public static String head_url;
	public static String avatar;
	public static String source;
	public static String id; // 用户id
	public static String mobile;
}
