package com.norbetro.shop;

/**
 * Title：PayForZongShu
 */
public class PayForZongShu {
    /**
     * EventBus event posted when the checked goods change; ShoppingCartFragment recounts the total
     * number from the cart itself, so msg (the operation: "+", "-", "groupadd") and temp (the
     * amount it concerns) only say why it was posted.
     */
    public PayForZongShu(String msg, int temp){
    }
}
