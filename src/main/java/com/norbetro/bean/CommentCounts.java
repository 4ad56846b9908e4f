/*
 * Holds a list of comment tallies. Each CommentCount gives the total, good, normal and bad comment
 * amounts as boxed Integers.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品评价数量
 */
public class CommentCounts extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("commentCounts")
    public List<CommentCount> commentCounts;

    /**
     * Declares no serialVersionUID, so Java serialization derives one from the class shape, and
     * any field change alters it.
     */
    public static class CommentCount extends BaseModle {
        @Expose
        @SerializedName("commentAmount")
        public Integer commentAmount;
        @Expose
        @SerializedName("goodComment")
        public Integer goodComment;
        @Expose
        @SerializedName("nomalComment")
        public Integer nomalComment;
        @Expose
        @SerializedName("badComment")
        public Integer badComment;
    }
}
