/*
 * Holds userName, passWord and clientId strings, which Gson maps under keys identical to the field
 * names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequestModle {
    @SerializedName("userName")
    @Expose
    public String userName;
    @SerializedName("passWord")
    @Expose
    public String passWord;
    @SerializedName("clientId")
    @Expose
    public String clientId;
}
