/*
 * Wraps a single channelName string that Gson maps under the key channelName.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionInfoRequest {
	@SerializedName("channelName")
	@Expose
	public String channelName;
}
