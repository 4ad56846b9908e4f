package com.norbetro.shop;

import com.norbetro.bean.RespShoppingCart;

import de.greenrobot.event.EventBus;

/**
 * Counts and prices over the cart adapter's shops (i) and their goods (i, j). The price methods
 * post PayForTotalMoney so that ShoppingCartFragment recomputes its totals.
 */
public class ICountPriceImpl implements ICountPrice {

    private ExpandableListViewAdapter expandableListViewAdapter;

    public ICountPriceImpl(ExpandableListViewAdapter expandableListViewAdapter) {
        this.expandableListViewAdapter = expandableListViewAdapter;
    }

    /**
     * 店铺数
     */
    @Override
    public int setShopBeanNum() {
        // Returns 0 when the adapter or its list is absent. The other methods index the list
        // directly, so i and j must be in range.
        if (expandableListViewAdapter == null || expandableListViewAdapter.getmList() == null) {
            return 0;
        }
        return expandableListViewAdapter.getmList().size();
    }

    /**
     * 第 i 个店铺的商品总价计入合计
     */
    @Override
    public void setChooseShopBeanPrice(int i) {
        RespShoppingCart.Shop shop = expandableListViewAdapter.getmList().get(i);
        // The receiver ignores the amount; the event only makes ShoppingCartFragment recompute its
        // totals from the cart.
        EventBus.getDefault().post(new PayForTotalMoney("+", shop.getShopTotalPrice()));
    }

    /**
     * 第 i 个店铺第 j 件商品的购买数量
     */
    @Override
    public int setChooseGoodsBeanNum(int i, int j) {
        return expandableListViewAdapter.getmList().get(i).carts.get(j).buyNum;
    }

    /**
     * 第 i 个店铺第 j 件商品的总价计入合计
     */
    @Override
    public void setChooseGoodsBeanPrice(int i, int j) {
        RespShoppingCart.Shop.Cart cart = expandableListViewAdapter.getmList().get(i).carts.get(j);
        EventBus.getDefault().post(new PayForTotalMoney("+", cart.getGoodsTotalPrice()));
    }
}
