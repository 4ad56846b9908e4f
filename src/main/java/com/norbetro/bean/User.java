/*
 * User profile read from JSON: ids, user, nick and real names, phone, birthday, province, city and
 * area codes and names, rank, logo URL and user type. Unlike the BaseModle and Response beans, it
 * extends nothing and does not implement Serializable. id, userId and userType are primitive ints
 * that read as 0 when missing; the rest are Strings that stay null.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
	@Expose
	@SerializedName("areaCode")
	public String areaCode;
	@Expose
	@SerializedName("areaName")
	public String areaName;
	@Expose
	@SerializedName("birthday")
	public String birthday;
	@Expose
	@SerializedName("cityCode")
	public String cityCode;
	@Expose
	@SerializedName("cityName")
	public String cityName;
	@Expose
	@SerializedName("id")
	public int id;
	@Expose
	@SerializedName("logoUrl")
	public String logoUrl;
	@Expose
	@SerializedName("nickName")
	public String nickName;
	@Expose
	@SerializedName("provinceCode")
	public String provinceCode;
	@Expose
	@SerializedName("provinceName")
	public String provinceName;
	@Expose
	@SerializedName("rank")
	public String rank;
	@Expose
	@SerializedName("realName")
	public String realName;
	@Expose
	@SerializedName("sex")
	public String sex;
	@Expose
	@SerializedName("telephone")
	public String telephone;
	@Expose
	@SerializedName("userId")
	public int userId;
	@Expose
	@SerializedName("userName")
	public String userName;
	@Expose
	@SerializedName("userType")
	public int userType;
}
