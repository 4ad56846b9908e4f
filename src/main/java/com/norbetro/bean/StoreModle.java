/*
 * Nearby vendor entry: name, address and further address, phone, coordinates, distance, stock,
 * memo and an isDeveloped value kept as Integer. Every field is a boxed type or String, so keys
 * missing from the JSON leave null. It has no methods; callers read the public fields directly.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 周边商家列表
 */
public class StoreModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 服务商地址
	 */
	@Expose
	@SerializedName("address")
	public String address;
	
	/**
	 * 距离
	 */
	@Expose
	@SerializedName("distance")
	public Double distance;
	
	/**
	 * 详细地址
	 */
	@Expose
	@SerializedName("furtherAddress")
	public String furtherAddress;
	
	/**
	 * 服务商Id
	 */
	@Expose
	@SerializedName("id")
	public Integer id;
	
	/**
	 * 是否已拓展
	 */
	@Expose
	@SerializedName("isDeveloped")
	public Integer isDeveloped;
	
	/**
	 * 纬度
	 */
	@Expose
	@SerializedName("latitude")
	public Double latitude;
	
	/**
	 * 经度
	 */
	@Expose
	@SerializedName("longitude")
	public Double longitude;
	
	/**
	 * memo
	 */
	@Expose
	@SerializedName("memo")
	public String memo;
	
	/**
	 * 库存
	 */
	@Expose
	@SerializedName("stock")
	public Integer stock;
	
	/**
	 * 联系电话
	 */
	@Expose
	@SerializedName("telephone")
	public String telephone;
	
	/**
	 * 服务商
	 */
	@Expose
	@SerializedName("vendorName")
	public String vendorName;

}
