/*
 * A plain serializable record of one delivery address: receiver, phone, address text and a
 * selected flag. It has no Gson annotations.
 */
package com.norbetro.bean;

import java.io.Serializable;

public class Address implements Serializable {
    private static final long serialVersionUID = -2625878886787541668L;

    public String id;

    public Boolean isSelected;

    public String receiverName;

    public String tel;

    public String address;

    public String addressDetail;
}
