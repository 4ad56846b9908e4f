/*
 * Address suggestion from a map search, with an address and coordinates. Latitude and longitude
 * are primitive doubles, so absent keys read as 0.0.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 地图搜索建议的地址信息
 */
public class SuggestionInfoModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 地址
	 */
	@Expose
	@SerializedName("address")
	public String address;
	
	/**
	 * 纬度
	 */
	@Expose
	@SerializedName("latitude")
	public double latitude;
	
	/**
	 * 经度
	 */
	@Expose
	@SerializedName("longitude")
	public double longitude;

}
