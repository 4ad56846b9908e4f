/*
 * Pairs a user id and a vendor id, which Gson maps under the keys userId and vendorId.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Addresses {

	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("vendorId")
	@Expose
	public Integer vendorId;
}
