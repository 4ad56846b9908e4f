/*
 * Runs each GET or multipart POST on a new thread with HttpURLConnection and returns the outcome
 * to an AsyncHttpResponseHandler on the main looper. Both request methods end in deliver, which
 * reads the status, headers and full body into memory before disconnecting, or in fail when an
 * IOException escapes. The callback is chosen on the main thread: 2xx goes to onSuccess, other
 * codes go to onFailure with the body, and exceptions go to onFailure with code 0 and null headers
 * and body.
 */
package com.norbetro.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 异步 HTTP 客户端（基于 HttpURLConnection）：GET 和 multipart 表单 POST，
 * 请求在后台线程执行，结果在主线程交给 AsyncHttpResponseHandler。
 */
public class AsyncHttpClient {

	/**
	 * Used for both the connect and read timeouts, in milliseconds (30000 ms).
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final HttpClient httpClient = new HttpClient();
	/**
	 * Bound to the main looper so callbacks run on the UI thread whichever worker thread finishes.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 连接参数（HttpURLConnection 本身会跟随重定向，参数只作记录）
	 */
	public static class HttpParams {
		private final Map<String, Object> values = new HashMap<String, Object>();

		public HttpParams setParameter(String name, Object value) {
			values.put(name, value);
			return this;
		}
	}

	public static class HttpClient {
		private final HttpParams params = new HttpParams();

		public HttpParams getParams() {
			return params;
		}
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Each call starts its own thread; nothing queues or limits how many requests run at once.
	 */
	public void get(Context context, final String url, final AsyncHttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("GET");
					deliver(conn, handler);
				} catch (IOException e) {
					fail(handler, e);
				}
			}
		}).start();
	}

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A random UUID with its dashes removed gives a boundary that is very unlikely
					// to occur inside field or file bytes.
					String boundary = "----norbetro" + UUID.randomUUID().toString().replace("-", "");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// This boundary must match the delimiter lines written below byte for byte, or
					// the server cannot split the parts.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// With null params the body is just the closing delimiter, an empty multipart
					// form.
					if (params != null) {
						// Text fields go first, in the insertion order of RequestParams'
						// LinkedHashMap, each as a header block, a UTF-8 value and a CRLF.
						for (Map.Entry<String, String> field : params.fields.entrySet()) {
							out.write(("--" + boundary + "\r\n"
									+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n"
									+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
							out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
							out.write("\r\n".getBytes("UTF-8"));
						}
						// Files follow the fields and are streamed in 8 KB chunks, so a large file
						// is never held in memory whole.
						for (Map.Entry<String, java.io.File> file : params.files.entrySet()) {
							out.write(("--" + boundary + "\r\n"
									+ "Content-Disposition: form-data; name=\"" + file.getKey()
									+ "\"; filename=\"" + file.getValue().getName() + "\"\r\n"
									+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
							InputStream in = new FileInputStream(file.getValue());
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
							}
							in.close();
							out.write("\r\n".getBytes("UTF-8"));
						}
					}
					// The closing delimiter ends in two dashes; it tells the server the last part
					// is complete.
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					// Closing the stream completes the request body before deliver reads the
					// response code.
					out.close();
					deliver(conn, handler);
				} catch (IOException e) {
					fail(handler, e);
				}
			}
		}).start();
	}

	private void deliver(HttpURLConnection conn, final AsyncHttpResponseHandler handler) throws IOException {
		// Blocks until the status line arrives.
		final int code = conn.getResponseCode();
		List<Header> headerList = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; skipping it ensures every
			// Header has a name.
			if (entry.getKey() == null) {
				continue;
			}
			for (String value : entry.getValue()) {
				headerList.add(new BasicHeader(entry.getKey(), value));
			}
		}
		final Header[] headers = headerList.toArray(new Header[headerList.size()]);
		// For codes of 400 and above getInputStream throws, so the error stream is read instead;
		// it may be null when there is no body.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A null stream leaves the body as an empty array, not null.
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		// The body is fully read before disconnecting because the callback runs later on the main
		// thread.
		conn.disconnect();
		final byte[] bytes = body.toByteArray();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only 200–299 count as success: a 204 reaches onSuccess with an empty array,
				// while a 404 reaches onFailure with an "HTTP 404" exception.
				if (code >= 200 && code < 300) {
					handler.onSuccess(code, headers, bytes);
				} else {
					handler.onFailure(code, headers, bytes, new IOException("HTTP " + code));
				}
			}
		});
	}

	private void fail(final AsyncHttpResponseHandler handler, final IOException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Status 0 with null headers and body marks a transport error rather than an HTTP
				// error reply.
				handler.onFailure(0, null, null, e);
			}
		});
	}
}
