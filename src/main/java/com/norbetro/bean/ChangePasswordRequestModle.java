/*
 * Request body carrying a password, client id and user name. It neither extends BaseModle nor
 * implements Serializable.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequestModle {
    @Expose
    @SerializedName("passWord")
    public String passWord;

    @Expose
    @SerializedName("clientId")
    public String clientId;

    @Expose
    @SerializedName("userName")
    public String userName;
}
