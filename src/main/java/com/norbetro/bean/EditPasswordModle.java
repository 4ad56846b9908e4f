/*
 * Request body for changing a password with old and new values. userId is a primitive int, so an
 * unset id is sent as 0.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditPasswordModle {

    @Expose
    @SerializedName("oldPassWord")
    public String oldPassWord;

    @Expose
    @SerializedName("newPassWord")
    public String newPassWord;

    @Expose
    @SerializedName("userId")
    public int userId;
}
