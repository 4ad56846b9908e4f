/*
 * One product hit from a search: id, name, picture, current and original price, sales count,
 * comment count and good comment count. All numeric fields are boxed, so a key absent from the
 * JSON leaves null rather than 0.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResultModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * 评论数
	 */
	@Expose
	@SerializedName("commentAmount")
	public Integer commentAmount;
	
	/**
	 * 好评
	 */
	@Expose
	@SerializedName("goodComment")
	public Integer goodComment;
	
	/**
	 * ID
	 */
	@Expose
	@SerializedName("id")
	public Integer id;
	/**
	 * 名字
	 */
	@Expose
	@SerializedName("name")
	public String name;
	
	/**
	 * 现在价格
	 */
	@Expose
	@SerializedName("nowPrice")
	public Double nowPrice;
	
	/**
	 * 原价
	 */
	@Expose
	@SerializedName("originPrice")
	public Double originPrice;
	
	/**
	 * 图片
	 */
	@Expose
	@SerializedName("picture")
	public String picture;
	
	/**
	 * 销量
	 */
	@Expose
	@SerializedName("sellCount")
	public Integer sellCount;

}
