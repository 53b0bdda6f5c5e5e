// Stand-in for xUtils 2 (not served by any registry): the error passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	/** code is the HTTP status, or 0 when no response came (I/O failure). */
	public HttpException(int code, String msg) {
		super(msg);
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
