/*
 * Serializable record of one outgoing request: its URL, body text, unique identifier and creation
 * time. The static factory fills all four fields in one call and stamps the time itself, so
 * callers supply only the first three. The getters and setters are plain field access.
 */
package com.norbetro.service.modle;

import java.io.Serializable;

/**
 * Title：RequestModle
 */
public class RequestModle implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * 本次请求创建时间
     *
     * [参数含义] 时间戳
     */
    private long create_time;

    /**
     * 本次请求路由URI
     */
    private String requestUrl;

    /**
     * 请求请求数据
     */
    private String requestBody;

    /**
     * 本次请求唯一标识
     */
    private String unique_identification;
    /**
     * When the object is built through getRequestModle, this holds milliseconds since the epoch,
     * taken from System.currentTimeMillis.
     */
    public long getCreate_time() {
        return create_time;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
    public String getRequestUrl() {
        return requestUrl;
    }
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
    public String getRequestBody() {
        return requestBody;
    }
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
    public String getUnique_identification() {
        return unique_identification;
    }
    public void setUnique_identification(String unique_identification) {
        this.unique_identification = unique_identification;
    }

    /**
     * Arguments are stored as given, nulls included. For example, a call made when the clock reads
     * 1000 ms produces create_time 1000.
     */
    public static RequestModle getRequestModle(String url , String jsonStr , String uniqueIdentification){
        RequestModle requestModle = new RequestModle();
        requestModle.setRequestBody(jsonStr);
        requestModle.setRequestUrl(url);
        requestModle.setUnique_identification(uniqueIdentification);
        requestModle.setCreate_time(System.currentTimeMillis());

        return requestModle;
    }

}
