/*
 * Holds a product id, an evaluateLevel value and paging values for Gson, and also implements
 * Serializable.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentListRequestModle implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("productId")
	@Expose
	public Integer productId;
	@SerializedName("evaluateLevel")
	@Expose
	public Integer evaluateLevel;
	@SerializedName("pageNo")
	@Expose
	public Integer pageNo;
	/**
	 * Defaults to 10, so a page size is present even when callers set only pageNo.
	 */
	@SerializedName("pageSize")
	@Expose
	public Integer pageSize = 10;
    
}
