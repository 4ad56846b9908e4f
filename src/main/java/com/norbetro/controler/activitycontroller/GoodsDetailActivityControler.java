package com.norbetro.controler.activitycontroller;

import android.support.v4.app.FragmentActivity;

/**
 * 商品详情
 */
public abstract class GoodsDetailActivityControler extends FragmentActivity {
}
