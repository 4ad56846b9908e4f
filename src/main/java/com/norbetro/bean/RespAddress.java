/*
 * One delivery address from an address list. It extends Response, so it also carries the header
 * that Response.isOk checks. It holds province, city and area codes and names, coordinates,
 * receiver name and mobile, and isDefault and isIn kept as Integer. getFullAddress joins the
 * readable parts for display.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取地址列表的bean
 */

public class RespAddress extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * 详细地址
	 */
	@Expose
	@SerializedName("address")
	public String address;

	/**
	 * 县区行政代码
	 */
	@Expose
	@SerializedName("areaCode")
	public String areaCode;

	/**
	 * 县区代码名字
	 */
	@Expose
	@SerializedName("areaName")
	public String areaName;

	/**
	 * 城市行政代码
	 */
	@Expose
	@SerializedName("cityCode")
	public String cityCode;

	/**
	 * 城市行政代码名字
	 */
	@Expose
	@SerializedName("cityName")
	public String cityName;

	/**
	 * 补充地址
	 */
	@Expose
	@SerializedName("furtherAddress")
	public String furtherAddress;

	/**
	 * Id
	 */
	@Expose
	@SerializedName("id")
	public Integer id;

	/**
	 * 是否默认收货地址
	 */
	@Expose
	@SerializedName("isDefault")
	public Integer isDefault;

	/**
	 * 是否在服务范围
	 */
	@Expose
	@SerializedName("isIn")
	public Integer isIn;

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
	 * 手机号
	 */
	@Expose
	@SerializedName("mobile")
	public String mobile;

	/**
	 * 收货人姓名
	 */
	@Expose
	@SerializedName("name")
	public String name;

	/**
	 * 省市县
	 */
	@Expose
	@SerializedName("pcaDetail")
	public String pcaDetail;

	/**
	 * 省行政代码
	 */
	@Expose
	@SerializedName("provinceCode")
	public String provinceCode;

	/**
	 * 用户Id
	 */
	@Expose
	@SerializedName("userId")
	public Integer userId;
	
	/**
	 * Appends two spaces and then each non-null part in the order pcaDetail, address,
	 * furtherAddress, so any non-empty result starts with two spaces. For example, pcaDetail "P",
	 * address "A" and furtherAddress null give "  P  A", and all three null give "".
	 */
	public String getFullAddress(){
		String addressStr="";
		if(pcaDetail!=null){
			addressStr=addressStr+"  "+pcaDetail;
		}
		if(address!=null){
			addressStr=addressStr+"  "+address;
		}
		if(furtherAddress!=null){
			addressStr=addressStr+"  "+furtherAddress;
		}
		return addressStr;
	}
}
