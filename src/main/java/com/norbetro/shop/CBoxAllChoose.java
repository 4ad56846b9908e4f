/*
 * Event value carrying one boolean. DeleteDialog posts it through EventBus to set the select-all
 * checkbox.
 */
package com.norbetro.shop;

/**
 * Title：CBoxAllChoose
 */
public class CBoxAllChoose {
    private boolean b;
    public CBoxAllChoose(boolean b){
        this.b = b;
    }
    public boolean isB() {
        return b;
    }

}
