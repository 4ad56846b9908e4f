/*
 * Pairs an address id with a vendor id, which Gson maps under the keys addressId and vendorId.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseableAddressesReq {
	@SerializedName("addressId")
	@Expose
	public Integer addressId;

	@SerializedName("vendorId")
	@Expose
	public Integer vendorId;
}
