package com.norlavio.utils;

/**
 * Number helpers.
 */
public class MathUtil {

	/**
	 * Clamps value into [min, max].
	 */
	public static int adjust(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

}
