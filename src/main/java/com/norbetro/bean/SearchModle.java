/*
 * Search request parameters: keyword and category id, an operation type, paging by page number and
 * page size, and sort field and sort direction. All are boxed or String, so any that are unset
 * stay null.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * 商品类型
	 */
	@Expose
	@SerializedName("catgoryId")
	public Integer catgoryId;
	/**
	 * 关键字
	 */
	@Expose
	@SerializedName("keyWord")
	public String keyWord;
	/**
	 * 操作类型
	 */
	@Expose
	@SerializedName("operateType")
	public Integer operateType;
	/**
	 * 页码
	 */
	@Expose
	@SerializedName("pageNum")
	public Integer pageNum;
	/**
	 * 页面数量
	 */
	@Expose
	@SerializedName("pageSize")
	public Integer pageSize;
	
	/**
	 * 排序字段
	 */
	@Expose
	@SerializedName("sortBy")
	public Integer sortBy;
	/**
	 * 排序方式
	 */
	@Expose
	@SerializedName("sortType")
	public Integer sortType;

}
