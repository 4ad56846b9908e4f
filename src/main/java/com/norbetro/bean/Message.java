/*
 * Gson model of one pushed message with id, title, content, detail url and createTime, all marked
 * with @Expose and mapped by @SerializedName; createTime is kept as a raw string without parsing.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 推送消息（pushmsg/applist.htm）
 */
public class Message extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    public Integer id;

    /**
     * 标题
     */
    @Expose
    @SerializedName("title")
    public String title;

    /**
     * 摘要
     */
    @Expose
    @SerializedName("content")
    public String content;

    /**
     * 消息详情网页地址
     */
    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("createTime")
    public String createTime;
}
