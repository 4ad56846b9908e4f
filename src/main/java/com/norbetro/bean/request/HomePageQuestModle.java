/*
 * Pairs an Integer amount with a cityCode string for Gson to map as JSON.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageQuestModle {
    @SerializedName("amount")
    @Expose
    public Integer amount;

    @SerializedName("cityCode")
    @Expose
    public String cityCode;
}
