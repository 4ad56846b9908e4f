// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): request headers and the body
// entity that HttpUtils.send writes.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<Map.Entry<String, String>> getHeaders() {
		return headers;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
