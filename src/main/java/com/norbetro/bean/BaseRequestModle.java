/*
 * Root of request bodies. Its userId is written under the capitalised key UserId, which subclasses
 * such as Barcode inherit.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseRequestModle implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("UserId")
    public Integer userId;
}
