/*
 * Gson model of a category node. @Expose marks every field for Gson, @SerializedName maps the JSON
 * keys, and the picture key is read into imgUrl. child nests the same type, which forms a tree.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品分类（product/categories.htm）：一级分类在左侧列表，child 为其二级分类，显示在右侧网格
 */
public class CategoryModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    /**
     * 分类 id，搜索时作为 catgoryId
     */
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * 分类图标
     */
    @Expose
    @SerializedName("picture")
    public String imgUrl;

    /**
     * 子分类
     */
    @Expose
    @SerializedName("child")
    public List<CategoryModle> child;
}
