// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception): a failed request, carrying
// its message. The app's callbacks use the message they are handed, so the status code is not kept.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
