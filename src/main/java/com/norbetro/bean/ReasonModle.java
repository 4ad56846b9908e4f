/*
 * Id and name pair for one reason entry, read from JSON under the keys id and name.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * 原因Id
	 */
	@Expose
	@SerializedName("id")
	public Integer id;
	/**
	 * 原因名
	 */
	@Expose
	@SerializedName("name")
	public String name;

}
