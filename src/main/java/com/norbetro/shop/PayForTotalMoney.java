package com.norbetro.shop;

/**
 * Title：PayForTotalMoney
 */
public class PayForTotalMoney {
    /**
     * EventBus event posted when a checked price changes; ShoppingCartFragment recomputes the
     * total price from the cart itself, so msg ("+" or "-") and money (the price concerned) only
     * say why it was posted.
     */
    public PayForTotalMoney(String msg, Double money){
    }
}
