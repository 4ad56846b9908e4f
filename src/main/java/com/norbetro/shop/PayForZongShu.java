package com.norbetro.shop;

/**
 * Title：PayForZongShu
 */
public class PayForZongShu {
    /**
     * EventBus event posted when the checked goods change; ShoppingCartFragment recounts the total
     * number on it. msg is the operation ("+", "-", "groupadd"), temp the amount it concerns.
     */
    private int temp;

    private String mMsg;
    public PayForZongShu(String msg, int temp){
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
