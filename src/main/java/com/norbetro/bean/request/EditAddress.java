/*
 * Describes one address for Gson. It holds a contact name and mobile number, the owning user, text
 * parts of the address, province, city and area codes, coordinates, a default marker and the
 * address's own id.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditAddress {
	@SerializedName("name")
	@Expose
	public String name;
	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("pcaDetail")
	@Expose
	public String pcaDetail;
	@SerializedName("address")
	@Expose
	public String address;
	
	/**
	 * An Integer rather than a boolean, so the JSON carries a number for the default marker.
	 */
	@SerializedName("isDefault")
	@Expose
	public Integer isDefault;
	
	@SerializedName("furtherAddress")
	@Expose
	public String furtherAddress;
	@SerializedName("provinceCode")
	@Expose
	public String provinceCode;
	@SerializedName("cityCode")
	@Expose
	public String cityCode;
	@SerializedName("areaCode")
	@Expose
	public String areaCode;
	@SerializedName("mobile")
	@Expose
	public String mobile;
	@SerializedName("longitude")
	@Expose
	public Double longitude;
	@SerializedName("latitude")
	@Expose
	public Double latitude;
	
    @SerializedName("id")
    @Expose
    public Integer id;
	
}
