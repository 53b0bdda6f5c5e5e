package com.norlavio.pro.config;

/**
 * App-wide values. The request and result codes are all distinct, and the result codes are at
 * least 1, so they never clash with RESULT_CANCELED (0) or RESULT_OK (-1).
 */
public class Constants {

	/**
	 * Base URL of the back end that AsyncWebServer calls. It is a setting, not a constant: tests
	 * point it at their own server.
	 */
	public static String SERVER_URL = "http://localhost:8080/api/";

	/** Request code of every picker or sub-screen opened for a result. */
	public static final int openActivity = 100;

	/** Result codes. */
	public static final int closeActivity = 101;// 推荐关注页关闭
	public static final int outLogin = 102;// 退出登录
	public static final int okActivity = 103;// 简历已修改
	public static final int closeSexActivity = 104;// 选择性别
	public static final int closeDateActivity = 105;// 选择日期
	public static final int closeDegreeActivity = 106;// 选择学历
	public static final int closeGraduationStateActivity = 107;// 选择毕业状态

	/** Screen width and height in pixels, recorded by Welcome and MainActivity. */
	public static int W_X;
	public static int W_Y;

	/** Logo URL of the company whose live row was tapped last; may be null. */
	public static String HEAD_URL;

	/** "true" while an existing resume is edited, "false" while a new one is created. */
	public static String MODIFY = "false";

	/** Set after sign-out, so the login page does not sign in again with the stored token. */
	public static boolean APP_LOGIN_OUT = false;

	/** Buffer size for downloads. */
	public static final Integer IO_BUFFER_SIZE = 8 * 1024;

}
