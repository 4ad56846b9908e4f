/*
 * Home page data: lists of new products, hot products and navigation entries. The nested
 * IndexGoods, New and HotGoods each extend Response and are inner classes, not static ones, so
 * creating one with new in Java code needs an enclosing RespHome instance.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 主页数据bean
 */

public class RespHome extends Response implements Serializable{
	private static final long serialVersionUID = -2625878886787541668L;
	
	public List<New> newList;//新品
	/**
	 * The element type is Goods, not the nested HotGoods class declared below.
	 */
	public List<Goods> hotList;//热销
	public List<IndexGoods> indexList;//首页导航商品
	
	/**
	 * Navigation entry with picture and title, plus link, searchKey and productId values and a
	 * locationType that its comment ties to display style. All numeric values are boxed, so absent
	 * keys stay null.
	 */
	public class IndexGoods extends Response{
		private static final long serialVersionUID = -1605601773932527919L;
		/***
		 * 商品Id
		 */
		@Expose
		@SerializedName("id")
		public Integer id;

		/***
		 * 活动链接
		 */
		@Expose
		@SerializedName("link")
		public String link;

		/***
		 * 展示样式
		 */
		@Expose
		@SerializedName("locationType")
		public Integer locationType;

		/***
		 * 图片资源路径
		 */
		@Expose
		@SerializedName("picture")
		public String picture;

		/***
		 * Id
		 */
		@Expose
		@SerializedName("productId")
		public Integer productId;

		/***
		 * 搜索关键字
		 */
		@Expose
		@SerializedName("searchKey")
		public String searchKey;

		/***
		 * 标题
		 */
		@Expose
		@SerializedName("title")
		public String title;
	}
	
	/***
	 * 新品
	 */

	public class New extends Response {
		/**
		 * New-product card: id, name, picture, current and original price, sales count and comment
		 * counts, all boxed so absent keys stay null.
		 */
		private static final long serialVersionUID = 7542639658034468095L;
		/***
		 * 评论数
		 */
		@Expose
		@SerializedName("commentAmount")
		public Integer commentAmount;

		/***
		 * 好评
		 */
		@Expose
		@SerializedName("goodComment")
		public Integer goodComment;

		/***
		 * 商品Id
		 */
		@Expose
		@SerializedName("id")
		public Integer id;

		/***
		 * 商品名
		 */
		@Expose
		@SerializedName("name")
		public String name;

		/***
		 * 优惠价
		 */
		@Expose
		@SerializedName("nowPrice")
		public Double nowPrice;

		/***
		 * 原价
		 */
		@Expose
		@SerializedName("originPrice")
		public Double originPrice;

		/***
		 * 图片
		 */
		@Expose
		@SerializedName("picture")
		public String picture;

		/***
		 * 销量
		 */
		@Expose
		@SerializedName("sellCount")
		public Integer sellCount;

	}

	/***
	 * 热销
	 */

	public class HotGoods extends Response {
		/**
		 * Has the same fields and JSON keys as New; only the class differs.
		 */
		private static final long serialVersionUID = 8952380893834306100L;
		/***
		 * 评论数
		 */
		@Expose
		@SerializedName("commentAmount")
		public Integer commentAmount;

		/***
		 * 好评
		 */
		@Expose
		@SerializedName("goodComment")
		public Integer goodComment;

		/***
		 * 商品Id
		 */
		@Expose
		@SerializedName("id")
		public Integer id;

		/***
		 * 商品名
		 */
		@Expose
		@SerializedName("name")
		public String name;

		/***
		 * 优惠价
		 */
		@Expose
		@SerializedName("nowPrice")
		public Double nowPrice;

		/***
		 * 原价
		 */
		@Expose
		@SerializedName("originPrice")
		public Double originPrice;

		/***
		 * 图片
		 */
		@Expose
		@SerializedName("picture")
		public String picture;

		/***
		 * 销量
		 */
		@Expose
		@SerializedName("sellCount")
		public Integer sellCount;

	}
}
