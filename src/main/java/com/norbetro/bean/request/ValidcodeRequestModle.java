/*
 * Holds a mobile string and a primitive int msgtype, which is 0 unless it is set.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidcodeRequestModle {

	@SerializedName("mobile")
	@Expose
	public String mobile;
	@SerializedName("msgtype")
	@Expose
	public int msgtype;
}
