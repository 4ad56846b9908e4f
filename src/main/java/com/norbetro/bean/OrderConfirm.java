/*
 * Order confirmation response: the default address, usable score and coupons, cart contents and an
 * isPostOnly flag. Carts holds the totals and the normal cart lines, and each CartGoods carries
 * its own isPostOnly. Neither flag is computed from the other here.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单返回实体
 */
public class OrderConfirm extends BaseModle {

    /**
     * Uses the same serialVersionUID value as Address. The value only has to stay stable for this
     * class.
     */
    private static final long serialVersionUID = -2625878886787541668L;

    @Expose
    @SerializedName("defaultAddress")
    public RespAddress defaultAddress;

    @Expose
    @SerializedName("useableScore")
    public Integer useableScore;

    /**
     * useableCoupon reuses DiscountModle, whose status field marks whether each coupon can be
     * used.
     */
    @Expose
    @SerializedName("useableCoupon")
    public List<DiscountModle> useableCoupon;

    @Expose
    @SerializedName("carts")
    public Carts carts;


    /**
     * true只支持平安付款
     */
    @Expose
    @SerializedName("isPostOnly")
    public boolean isPostOnly = false;


    /**
     * totalCount and totalFee come from the server and are not summed from nomalcarts here.
     */
    public static class Carts extends BaseModle {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("totalCount")
        public Integer totalCount;

        @Expose
        @SerializedName("totalFee")
        public Double totalFee;

        @Expose
        @SerializedName("nomalcarts")
        public List<CartGoods> nomalcarts;
    }

    public static class CartGoods extends BaseModle {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("cartId")
        public Integer cartId;

        @Expose
        @SerializedName("buyNum")
        public Integer buyNum;

        @Expose
        @SerializedName("productId")
        public Integer productId;

        @Expose
        @SerializedName("productName")
        public String productName;

        @Expose
        @SerializedName("imageUrl")
        public String imageUrl;

        @Expose
        @SerializedName("nowPrice")
        public Double nowPrice;

        @Expose
        @SerializedName("type")
        public Integer type;

        /**
         * stockNum is a boxed Integer and may be null when absent; buyNum is not checked against
         * it here.
         */
        @Expose
        @SerializedName("stockNum")
        public Integer stockNum;

        /**
         * true只支持平安付款
         */
        @Expose
        @SerializedName("isPostOnly")
        public boolean isPostOnly = false;
    }
}
