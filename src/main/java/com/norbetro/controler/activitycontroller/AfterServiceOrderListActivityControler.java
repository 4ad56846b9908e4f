/*
 * Abstract base for the after-sales order list screen; every hook it overrides is empty.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;

/**
 * @Description 售后
 */
public abstract class AfterServiceOrderListActivityControler extends BaseActivity{
    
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
    
    /**
     * 获取验证码
     */
    public void getVerificationCode(VerificationCodeListener listener){
       
    }

    /**
     * Package-private and non-static, so only classes in this package can extend it, and each
     * instance belongs to an enclosing activity.
     */
    abstract class VerificationCodeListener{
        abstract void onSuccess(String valcode);
        abstract void onFailure();
    }
}
