package com.norbetro.shop;

/**
 * Title：PayForTotalMoney
 */
public class PayForTotalMoney {
    /**
     * EventBus event posted when a checked price changes; ShoppingCartFragment recomputes the
     * total price on it. msg is "+" or "-", money the price concerned.
     */
    private Double money;

    private String mMsg;
    public PayForTotalMoney(String msg, Double money){
        this.mMsg = msg;
        this.money = money;
    }
    public String getMsg() {
        return mMsg;
    }
    public Double getMoney() {
        return money;
    }
}
