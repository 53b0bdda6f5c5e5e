/*
 * Error codes count up from a large negative base, so the null-pointer code is -99999998.
 */
package com.tencent.avsdk;

public class DemoConstants {

    public static final int DEMO_ERROR_BASE = -99999999;
    
	public static final int DEMO_ERROR_NULL_POINTER = (DEMO_ERROR_BASE + 1);    
}
