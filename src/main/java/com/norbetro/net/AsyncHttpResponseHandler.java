package com.norbetro.net;

import org.apache.http.Header;

/**
 * AsyncHttpClient 请求结果的回调，在主线程调用。
 * 2xx 应答走 onSuccess；其他状态码或网络错误走 onFailure（网络错误时 statusCode 为 0）。
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/**
	 * For non-2xx answers, error is an IOException whose message is "HTTP " followed by the code.
	 */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
