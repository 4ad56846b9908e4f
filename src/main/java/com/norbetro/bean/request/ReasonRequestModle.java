/*
 * Pairs a user id with an Integer type, which Gson maps under the keys userId and type.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonRequestModle {

	@SerializedName("userId")
	@Expose
	public Integer userId;

	@SerializedName("type")
	@Expose
	public Integer type;
}
