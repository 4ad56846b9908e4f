/*
 * Groups the gift options of one product: the product name and a list of GiftInfo items, each with
 * an id, name, image, price and count.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gift extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("productName")
    public String productName;

    @Expose
    @SerializedName("list")
    public List<GiftInfo> list;

    /**
     * price is held as a String while count is a boxed Integer, so arithmetic on price needs
     * parsing first.
     */
    public static class GiftInfo extends BaseModle {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("id")
        public Integer id;
        /**
         * 名称
         */

        @Expose
        @SerializedName("name")
        public String name;

        public boolean check = false;

        /**
         * 图片地址
         */

        @Expose
        @SerializedName("imgurl")
        public String imgurl;

        /**
         * 价格
         */

        @Expose
        @SerializedName("price")
        public String price;

        /**
         * 数量
         */

        @Expose
        @SerializedName("count")
        public Integer count;
    }
}
