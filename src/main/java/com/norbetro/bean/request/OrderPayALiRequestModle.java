/*
 * Carries order ids, a user id, createIp and nonceStr for Gson to map, and implements
 * Serializable.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderPayALiRequestModle implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The elements are primitive ints, so none of them can be null.
	 */
	@SerializedName("orderIds")
	@Expose
	public int[] orderIds;
	@SerializedName("userId")
	@Expose
	public Integer userId;

	@SerializedName("createIp")
	@Expose
	public String createIp;

	@SerializedName("nonceStr")
	@Expose
	public String nonceStr;
}
