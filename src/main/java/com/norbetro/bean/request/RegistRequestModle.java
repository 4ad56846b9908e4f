/*
 * Holds the strings userName, mobile, nickName, passWord, newPassWord and valideCode, plus an
 * Integer type. Gson maps each one under a key that matches its field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistRequestModle {
    @SerializedName("userName")
    @Expose
    public String userName;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("nickName")
    @Expose
    public String nickName;
    @SerializedName("passWord")
    @Expose
    public String passWord;
    @SerializedName("newPassWord")
    @Expose
    public String newPassWord;
    @SerializedName("type")
    @Expose
    public Integer type;
    @SerializedName("valideCode")
    @Expose
    public String valideCode;
}
