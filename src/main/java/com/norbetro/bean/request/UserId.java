/*
 * Wraps one Integer userId that Gson maps under the key userId.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserId {
    @SerializedName("userId")
    @Expose
    public Integer userId;
}
