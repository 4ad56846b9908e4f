/*
 * Groups user, vendor, address and mode ids with service and operator name strings. Gson maps them
 * under camel-case keys that match the field names exactly.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarrierConfirmOrder {
	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("vendorId")
	@Expose
	public Integer vendorId;
	@SerializedName("addressId")
	@Expose
	public Integer addressId;
	@SerializedName("modeId")
	@Expose
	public Integer modeId;
	@SerializedName("serviceName")
	@Expose
	public String serviceName;
	@SerializedName("operatorName")
	@Expose
	public String operatorName;
}
