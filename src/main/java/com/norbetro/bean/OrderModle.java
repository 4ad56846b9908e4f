/*
 * Order list entry read from JSON, with nested types for the ordered items (Product), log entries
 * (OrderLog) and the assigned engineer (Engineer), which ServerOrder, ServerOrderDetials and
 * PreOrderSaveModle also reuse. getOrderIds wraps orderId in the int array shape that
 * OrderSaveModle.orderIds uses. isOutOfStock scans details for an item whose productStatus is 3.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品订单列表
 */
public class OrderModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so a missing or null canReturn key stays null rather than 0; the other
	 * Integer and Double fields here behave the same way.
	 */
	@Expose
	@SerializedName("canReturn")
	public Integer canReturn;
	@Expose
	@SerializedName("commentStatus")
	public Integer commentStatus;
	@Expose
	@SerializedName("createDate")
	public String createDate;
	/**
	 * May be null or empty; isOutOfStock checks both before it loops.
	 */
	@Expose
	@SerializedName("details")
	public List<Product> details;
	@Expose
	@SerializedName("displayDesc")
	public String displayDesc;
	/**
	 * Primitive int, unlike commentStatus: an absent key reads as 0, so a missing value can't be
	 * told apart from status 0.
	 */
	@Expose
	@SerializedName("displayStatus")
	public int displayStatus;
	@Expose
	@SerializedName("engineer")
	public Engineer engineer;
	@Expose
	@SerializedName("logs")
	public List<OrderLog> logs;
	@Expose
	@SerializedName("modeName")
	public String modeName;
	@Expose
	@SerializedName("operatorName")
	public String operatorName;
	/**
	 * getOrderIds unboxes this, so it must be set before that call or the unboxing throws
	 * NullPointerException.
	 */
	@Expose
	@SerializedName("orderId")
	public Integer orderId;
	@Expose
	@SerializedName("orderNo")
	public String orderNo;
	@Expose
	@SerializedName("orderType")
	public Integer orderType;
	@Expose
	@SerializedName("payAmount")
	public Double payAmount;
	@Expose
	@SerializedName("payMode")
	public Integer payMode;
	@Expose
	@SerializedName("serviceName")
	public String serviceName;
	@Expose
	@SerializedName("status")
	public String status;
	@Expose
	@SerializedName("statusDesc")
	public String statusDesc;
	@Expose
	@SerializedName("typeDesc")
	public String typeDesc;
	@Expose
	@SerializedName("userId")
	public Integer userId;
	@Expose
	@SerializedName("vendorId")
	public Integer vendorId;
	@Expose
	@SerializedName("vendorName")
	public String vendorName;
	
	
	/**
	 * 页面选择用
	 */
	@Expose
	@SerializedName("checked")
	public boolean checked=false;
	
	/**
	 * Builds a new one-element array on each call; for example, orderId 42 gives {42}, which
	 * matches the int[] orderIds field of OrderSaveModle.
	 */
	public int[] getOrderIds(){
		int[] orderIds={orderId};
		return orderIds;
	}
	
	/**
	 * 订单日志
	 */
	public static class OrderLog extends BaseModle {
		private static final long serialVersionUID = 1L;
		/**
		 * 操作内容
		 */
		@Expose
		@SerializedName("content")
		public String content;

		/**
		 * 操作时间
		 */
		@Expose
		@SerializedName("createDate")
		public String createDate;
	}
	
	/**
	 * 订单内的产品
	 */
	
	
	public static class Product extends BaseModle {
		/**
		 * score starts at 5 and keeps that value unless the JSON supplies one.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 购买数量
		 */
		@Expose
		@SerializedName("buyNum")
		public Integer buyNum;

		/**
		 * 图片
		 */
		@Expose
		@SerializedName("imageUrl")
		public String imageUrl;

		/**
		 * 当前资费
		 */
		@Expose
		@SerializedName("nowPrice")
		public Double nowPrice;

		/**
		 * 商品评价
		 */
		@Expose
		@SerializedName("productComment")
		public String productComment;

		/**
		 * 商品Id
		 */
		@Expose
		@SerializedName("productId")
		public Integer productId;

		/**
		 * 商品名
		 */
		@Expose
		@SerializedName("productName")
		public String productName;

		/**
		 * 数量
		 */
		@Expose
		@SerializedName("productNum")
		public Integer productNum;

		/**
		 * 单价
		 */
		@Expose
		@SerializedName("productPrice")
		public Double productPrice;

		/**
		 * 商品状态
		 */
		@Expose
		@SerializedName("productStatus")
		public Integer productStatus;

		/**
		 * 商品总价
		 */
		@Expose
		@SerializedName("totalPrice")
		public Double totalPrice;

		/**
		 * 商品类型
		 */
		@Expose
		@SerializedName("type")
		public Integer type;

		/**
		 * vendorId
		 */
		@Expose
		@SerializedName("vendorId")
		public Integer vendorId;

		/**
		 * 商家名字
		 */
		@Expose
		@SerializedName("vendorName")
		public String vendorName;

		/**
		 * 商品分数
		 */
		@Expose
		@SerializedName("score")
		public Integer score=5;
	}
	
	/**
	 * 维修师傅
	 */
	
	public static class Engineer extends BaseModle {
		private static final long serialVersionUID = 1L;

		/**
		 * 工程师ID
		 */
		@Expose
		@SerializedName("engineerId")
		public Integer engineerId;

		/**
		 * 工程师姓名
		 */
		@Expose
		@SerializedName("engineerName")
		public String engineerName;

		/**
		 * 移动电话
		 */
		@Expose
		@SerializedName("mobile")
		public String mobile;

		/**
		 * 订单编码
		 */
		@Expose
		@SerializedName("orderNo")
		public String orderNo;

		/**
		 * 服务点名称
		 */
		@Expose
		@SerializedName("vendorName")
		public String vendorName;
	}
	
	/**
	 * Returns true at the first item whose productStatus is 3. Null or empty details, and items
	 * with a null status, give false. For statuses [1, null, 3], the loop skips index 1 and
	 * returns true at index 2.
	 */
	public boolean isOutOfStock() {
		boolean flag=false;
		if(details!=null&&details.size()>0){
			for(int i=0;i<details.size();i++)
			{
				// The null check must come first: comparing a null Integer with 3 unboxes it and
				// throws NullPointerException.
				if(details.get(i).productStatus!=null&&details.get(i).productStatus==3){
					return true;
				}
			}
		}else{
			return flag;
		}
		return flag;
	}

}
