/*
 * Collects text fields and files for AsyncHttpClient.post, which reads both maps directly through
 * package access.
 */
package com.norbetro.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AsyncHttpClient.post 的表单参数：文字字段和文件，以 multipart/form-data 发送。
 */
public class RequestParams {

	/**
	 * Insertion order becomes the order of parts in the body; putting a key again replaces its
	 * earlier value.
	 */
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public RequestParams(Map<String, String> source) {
		if (source != null) {
			fields.putAll(source);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// A missing file is rejected here, so the error shows at the call site rather than on the
		// upload thread.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		files.put(key, file);
	}
}
