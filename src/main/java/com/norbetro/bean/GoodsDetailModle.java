/*
 * Response for a single product page: the Goods detail plus its evaluations, selectable
 * attributes, service items, images and vendor list. In the nested types, Attribute groups Value
 * options, and each Value carries server-sent checked and canClick flags plus three locally set
 * drawable resource ids. EvaluateList pairs comment tallies with evaluations, and ServiceItem
 * names one service. Attrgroups also reuses Attribute, so that shape is shared beyond this class.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品单品返回实体
 */
public class GoodsDetailModle extends BaseModle {
    // detail : 商品详情
    // evaluates :商品评价内容
    // attributes :商品属性集合
    // serviceItems :服务项集合
    // images :商品图片集合
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("detail")
    public Goods detail;

    @Expose
    @SerializedName("evaluates")
    public List<Evaluate> evaluates;

    /**
     * Each Attribute holds a list of Value options. Their checked and canClick flags start false
     * and are overwritten only when the JSON supplies them.
     */
    @Expose
    @SerializedName("attributes")
    public List<Attribute> attributes;

    /**
     * 服务相关
     */
    @Expose
    @SerializedName("serviceItems")
    public List<ServiceItem> serviceItems;

    @Expose
    @SerializedName("images")
    public List<Image> images;

    /**
     * 多地址
     */
    @Expose
    @SerializedName("vendors")
    public List<StoreModle> vendors;

    /**
     * Declares no serialVersionUID, unlike Value and the other nested types, so Java serialization
     * computes one from the class structure.
     */
    public static class Attribute extends BaseModle {
        @Expose
        @SerializedName("attrId")
        public Integer attrId;
        @Expose
        @SerializedName("attrName")
        public String attrName;
        @Expose
        @SerializedName("values")
        public List<Value> values;
    }

    public static class Value extends BaseModle {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("valueId")
        public Integer valueId;
        @Expose
        @SerializedName("valueName")
        public String valueName;
        /**
         * checked and canClick are exposed, so serializing a Value writes the current selection
         * state back out along with valueId and valueName.
         */
        @Expose
        @SerializedName("checked")
        public boolean checked = false; // 选中
        @Expose
        @SerializedName("canClick")
        public boolean canClick = false; // 可点击;
        /**
         * These three resource ids are private and have no Gson annotations. Each holds 0 until
         * its setter assigns a value.
         */
        private int backgroundResId;
        private int leftDrawableResId;
        private int rightDrawableResId;

        public int getBackgroundResId() {
            return backgroundResId;
        }

        public void setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
        }

        public int getLeftDrawableResId() {
            return leftDrawableResId;
        }

        public void setLeftDrawableResId(int leftDrawableResId) {
            this.leftDrawableResId = leftDrawableResId;
        }

        public int getRightDrawableResId() {
            return rightDrawableResId;
        }

        public void setRightDrawableResId(int rightDrawableResId) {
            this.rightDrawableResId = rightDrawableResId;
        }
    }

    /**
     * 评价
     */
    public static class EvaluateList extends BaseModle {
        private static final long serialVersionUID = 1L;
        /**
         * commentCounts reuses CommentCounts.CommentCount, so these tallies have the same total,
         * good, normal and bad fields.
         */
        @Expose
        @SerializedName("commentCounts")
        public List<CommentCounts.CommentCount> commentCounts;
        @Expose
        @SerializedName("list")
        public List<Evaluate> list;
    }

    /**
     * 评价实体
     */
    public static class Evaluate extends BaseModle {

        private static final long serialVersionUID = 1L;

        /**
         * 用户名称
         */
        @Expose
        @SerializedName("purchaser")
        public String purchaser;

        /**
         * 用户评价分数
         */
        @Expose
        @SerializedName("star")
        public Integer star;

        /**
         * 是否显示用户昵称
         */
        @Expose
        @SerializedName("isAnonymity")
        public String isAnonymity;

        /**
         * 评价时间
         */
        @Expose
        @SerializedName("createTime")
        public String createTime;

        /**
         * 评价内容
         */
        @Expose
        @SerializedName("content")
        public String content;

        /**
         * createdate is a second, lowercase date key alongside createTime. Each is filled only
         * from its own key, and neither falls back to the other.
         */
        @Expose
        @SerializedName("createdate")
        public String createdate;

    }

    /**
     * A plain id and name pair for one service offered with the product.
     */
    public static class ServiceItem extends BaseModle {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("itemId")
        public Integer itemId;
        @Expose
        @SerializedName("itemName")
        public String itemName;
    }
}
