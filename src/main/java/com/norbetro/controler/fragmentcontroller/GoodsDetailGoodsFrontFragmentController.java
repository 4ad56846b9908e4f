/*
 * Base fragment for the product front page: click handling is a no-op, and the single helper opens
 * the login screen from the given context.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbetro.activity.LoginActivity;
import com.norbetro.fragment.BaseFragment;

/**
 * 商品详情
 */
public abstract class GoodsDetailGoodsFrontFragmentController extends BaseFragment {

    @Override
    public void onClick(View view) {

    }
    public void gotoLoginActvity(Context context){
        Intent intent=new Intent(context,LoginActivity.class);
        startActivity(intent);
    }
}
