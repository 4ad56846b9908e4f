/*
 * Gathers a user id with channel, orderNo, person, contact and content strings, which Gson maps
 * under keys that match the field names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedBackModle {
	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("channel")
	@Expose
	public String channel;

	@SerializedName("orderNo")
	@Expose
	public String orderNo;

	@SerializedName("person")
	@Expose
	public String person;

	@SerializedName("contact")
	@Expose
	public String contact;
	@SerializedName("content")
	@Expose
	public String content;
}
