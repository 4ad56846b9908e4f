/*
 * Home page fragment base whose only behaviour is opening the login screen; clicks are ignored.
 */
package com.norbetro.controler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbetro.activity.LoginActivity;
import com.norbetro.fragment.BaseFragment;

/**
 * 首页
 */
public abstract class HomePageFragmentControler extends BaseFragment{
    
    @Override
    public void onClick(View arg0) {
        
    }
    
    /**
     * 跳转登陆界面
     */
    public void gotoLoginActvity(Context context){
        // The caller's context only resolves the target class; the start goes through the fragment
        // itself.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }
}
