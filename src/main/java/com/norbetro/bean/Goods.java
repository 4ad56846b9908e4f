/*
 * Product entity that GoodsDetailModle embeds as its detail block. It holds prices, image URLs,
 * vendor, sale, stock and comment figures and an address. Prices are Doubles and counts boxed
 * Integers, so each is null when its key is absent, while canDelayPay keeps its false default.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goods extends BaseModle {

    private static final long serialVersionUID = 1L;

    /**
     * 判断单品是否可以延期付款
     */
    @Expose
    @SerializedName("canDelayPay")
    public boolean canDelayPay = false;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * 图片信息
     */
    @Expose
    @SerializedName("picture")
    public String picture;

    /**
     * 销售价格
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
     * 参数图片
     */
    @Expose
    @SerializedName("attrUrl")
    public String attrUrl;

    /**
     * 详情图片
     */
    @Expose
    @SerializedName("detailUrl")
    public String detailUrl;

    /**
     * 销售图片
     */
    @Expose
    @SerializedName("saleUrl")
    public String saleUrl;

    /**
     * vendorId and vendorName identify a single seller. GoodsDetailModle separately carries a
     * vendors list of StoreModle.
     */
    @Expose
    @SerializedName("vendorId")
    public Integer vendorId;

    @Expose
    @SerializedName("vendorName")
    public String vendorName;

    /**
     * sellCount, stock and count are separate server values; nothing here checks one against
     * another.
     */
    @Expose
    @SerializedName("sellCount")
    public Integer sellCount;

    /**
     * 状态 1未上架 2已上架 3下架 4锁定 5删除
     */
    @Expose
    @SerializedName("productStatus")
    public Integer productStatus;

    /**
     * stock is a boxed Integer, so it must be checked for null before being compared with a
     * purchase quantity.
     */
    @Expose
    @SerializedName("stock")
    public Integer stock;

    /**
     * 商品介绍
     */
    @Expose
    @SerializedName("introduce")
    public String introduce;

    /**
     * 优惠说明
     */
    @Expose
    @SerializedName("discountContent")
    public String discountContent;

    /**
     * 商品评论数量
     */
    @Expose
    @SerializedName("commentAmount")
    public Integer commentAmount;

    /**
     * 商品好评数量
     */
    @Expose
    @SerializedName("goodComment")
    public Integer goodComment;

    /**
     * 商品数量
     */
    @Expose
    @SerializedName("count")
    public Integer count;

    /**
     * 地址
     */
    @Expose
    @SerializedName("address")
    public RespAddress address;

}
