package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 购物车Bean
 */
public class RespShoppingCart extends Response{
	/**
	 * Cart grouped by vendor, with an overall count and fee.
	 */
	private static final long serialVersionUID = 512216046173523329L;
	/***
	 * 购物车商品总数
	 */
	@Expose
	@SerializedName("totalCount")
	public Integer totalCount;
	/***
	 * 合计
	 */
	@Expose
	@SerializedName("totalFee")
	public Double totalFee;
	/***
	 * 商品列表
	 */
	@Expose
	@SerializedName("vendorCarts")
	public List<Shop> vendorCarts;
	/***
	 * 每个店家的购物车
	 */
	public class Shop extends Response{
		/**
		 * One vendor's part of the cart. toggle treats a null isChecked as false, so it works
		 * before any JSON sets it.
		 */
		private static final long serialVersionUID = 6959186137658502675L;
		@Expose
		@SerializedName("carts")
		/***
		 * 购物车列表
		 */
		public List<Cart> carts;
		/***
		 * 数量
		 */
		@Expose
		@SerializedName("count")
		public Integer count;
		@Expose
		@SerializedName("fee")
		public Double fee;
		@Expose
		@SerializedName("goodsspecies")
		public Integer goodsspecies;
		@Expose
		@SerializedName("isChecked")
		public Boolean isChecked=false;
		@Expose
		@SerializedName("vendorId")
		public Integer vendorId;
		@Expose
		@SerializedName("vendorName")
		public String vendorName;
		@Expose
		@SerializedName("shopTotelPrice")//每个商店商品总价
		public Double shopTotelPrice;
		
		/**
		 * 购物车商品
		 */
		public class Cart extends Response{
			private static final long serialVersionUID = 8875427115995460998L;
			/***
			 * 购买数量
			 */
			@Expose
			@SerializedName("buyNum")
			public Integer buyNum;
			/***
			 * 购物车ID
			 */
			@Expose
			@SerializedName("cartId")
			public Integer cartId;
			/***
			 * 图片
			 */
			@Expose
			@SerializedName("imageUrl")
			public String imageUrl;
			@Expose
			@SerializedName("nowPrice")
			public Double nowPrice;
			@Expose
			@SerializedName("productId")
			public Integer productId;
			@Expose
			@SerializedName("productName")
			public String productName;
			@Expose
			@SerializedName("productStatus")//规格的状态
			public Integer productStatus;
			@Expose
			@SerializedName("stockNum")
			public Integer stockNum;
			@Expose
			@SerializedName("vendorId")
			public Integer vendorId;
			@Expose
			@SerializedName("vendorName")
			public String vendorName;
			@SerializedName("isChecked")
			public Boolean isChecked=false;
			@SerializedName("goodsspecies")
			public Integer goodsspecies;
			@SerializedName("goodsTotalPrice")//每个商品总价
			public Double goodsTotalPrice;

			/**
			 * Flips the selection. A null isChecked, which can come from explicit JSON null, is
			 * treated as false.
			 */
			public void toggle(){
				this.isChecked=!Boolean.TRUE.equals(isChecked);
			}
			
			/**
			 * Recomputes and caches nowPrice times buyNum on every call, e.g. 12.5 × 3 = 37.5.
			 * Either value being null throws.
			 */
			public Double getGoodsTotalPrice(){
				this.goodsTotalPrice=nowPrice*buyNum;
				return this.goodsTotalPrice;
			}
		}
		
		/**
		 * Same toggle rule as Cart: a null isChecked is treated as false.
		 */
		public void toggle(){
			this.isChecked=!Boolean.TRUE.equals(isChecked);
		}
		/**
		 * 获取商店商品总价
		 */
		public Double getShopTotalPrice(){
			this.shopTotelPrice=0.0;
			for(int i = 0;i < carts.size(); i++){
				shopTotelPrice=shopTotelPrice+carts.get(i).getGoodsTotalPrice();
			}
			return shopTotelPrice;
		}
	}
}
