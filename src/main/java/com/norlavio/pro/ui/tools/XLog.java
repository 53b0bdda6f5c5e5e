/*
 * Wraps android.util.Log and System.out so that every call prints only while the static flag
 * mNeedLog is true, which it is not by default.
 */
package com.norlavio.pro.ui.tools;

import android.util.Log;

public class XLog{

	public static boolean mNeedLog = false;
    public static  String TAG = "XLog";


	public static void v(String tag, String msg) {
		if (mNeedLog) {
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (mNeedLog) {
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (mNeedLog) {
			Log.i(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (mNeedLog) {
			Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (mNeedLog) {
			Log.e(tag, msg);
		}
	}
    
    public static void format(String format,Object...args)
    {
        if (mNeedLog)
        {
            System.out.format(format, args);
        }
        
    }
	
	public static void println(String msg)
	{
		if (mNeedLog)
		{
			System.out.println(msg);
		}
		
	}
	
	/**
	 * Logs under TAG at most the first 100 characters of the message, so a 250-character message
	 * keeps characters 0 to 99. A null message logs nothing.
	 */
	public static void e(Throwable tr)
	{
		if (mNeedLog && tr.getMessage() != null)
			Log.e(TAG, tr.getMessage().substring(0, Math.min(100, tr.getMessage().length())));
		
	}
	
}
