/*
 * Concrete, unlike its sibling controllers, so other screens open it by class in an intent; every
 * lifecycle hook and the click handler do nothing.
 */
package com.norbetro.controler;

import android.view.View;

import com.norbetro.activity.BaseActivity;

public class VerificationCodeActivityControler extends BaseActivity{
    
    @Override
    public void onClick(View arg0) {

        
    }

    @Override
    public void setupViewLayout() {
        
    }

    @Override
    public void initView() {
        
    }

    @Override
    public void listener() {
        
        
    }

    @Override
    public void logicDispose() {
        
    }
}
