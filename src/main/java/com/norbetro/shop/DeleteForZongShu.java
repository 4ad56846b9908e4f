/*
 * Event value that pairs a message string with an integer, both read-only through getMsg and
 * getTemp.
 */
package com.norbetro.shop;

/**
 * Title：DeleteForZongShu
 */
public class DeleteForZongShu {
    private int temp;

    private String mMsg;
    public DeleteForZongShu(String msg, int temp){
        this.mMsg = msg;
        this.temp = temp;
    }
    public String getMsg() {
        return mMsg;
    }
    public int getTemp() {
        return temp;
    }
}
