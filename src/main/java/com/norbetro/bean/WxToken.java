/*
 * Holds a WeChat OAuth token response in private Gson-mapped fields. The class offers setters
 * only, so code can write the values but the shown class has no getters for reading them back.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信 oauth2/access_token 返回的授权信息
 */
public class WxToken extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("access_token")
    private String access_token;

    /**
     * 有效期（秒）
     */
    @Expose
    @SerializedName("expires_in")
    private int expires_in;

    @Expose
    @SerializedName("refresh_token")
    private String refresh_token;

    /**
     * 用户在本应用下的唯一标识
     */
    @Expose
    @SerializedName("openid")
    private String openid;

    @Expose
    @SerializedName("scope")
    private String scope;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * expires_in is a primitive int, so when the key is missing Gson leaves it at 0 rather than
     * null.
     */
    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
