/*
 * Declares four methods indexed by shop i and line j.
 */
package com.norbetro.shop;

public interface ICountPrice {
     
    public int setShopBeanNum();
    public void setChooseShopBeanPrice(int i);
     
    public int setChooseGoodsBeanNum(int i,int j);
    public void setChooseGoodsBeanPrice(int i,int j);
}
