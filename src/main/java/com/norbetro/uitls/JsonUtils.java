/*
 * Reads a single named value from a JSON object string with org.json, parsing the full string
 * again on every call.
 */
package com.norbetro.uitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Throws JSONException if the text is not an object, the name is missing, or the value cannot
	 * be converted to the requested type.
	 */
	public static String getJsonString(String json, String name) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return jo.getString(name);
	}

	public static int getJsonInt(String json, String name) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return jo.getInt(name);
	}

	public static boolean getJsonBoolean(String json, String name) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return jo.getBoolean(name);
	}

	public static JSONArray getJsonArray(String json, String name) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return jo.getJSONArray(name);
	}

}
