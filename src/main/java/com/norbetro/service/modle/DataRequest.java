/*
 * Plain holder for the settings of one network request: parameters, target URL, Android context,
 * and flags for caching, dialog display and request method. The flags default to 0, true and 0.
 */
package com.norbetro.service.modle;

import android.content.Context;

import com.norbetro.net.RequestParams;

/**
 * Title：DataRequest
 * Description：请求对象基础类
 */
public class DataRequest {
    /**
     * 请求参数
     */
    public RequestParams requestParams;

    /**
     * 请求地址
     */
    public String url;

    public Context context;

    /**
     * 缓存标志，默认0
     */
    public int cacheFlag = 0;

    /**
     * 设置是否需要显示Dialg
     */
    public boolean showDialgFlag = true;

    /**
     * 发送请求网络方式，默认0
     */
    public int requestMethod = 0;
}
