/*
 * Abstract base for the new-address screen; its hooks are empty, it keeps a private jump to the
 * verification-code screen, and a left click closes it.
 */
package com.norbetro.controler;

import android.content.Intent;
import android.view.View;

import com.norbetro.activity.BaseActivity;

/**
 * @Description 新建地址界面
 */
public abstract class NewAddressActivityControler extends BaseActivity{
    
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
     * 跳转到验证码页面
     */
    private void gotoVerificationCodePage(){
        // Private, so only code in this class can start this screen.
        Intent intent = new Intent(this, VerificationCodeActivityControler.class);
        startActivity(intent);
    }
    
    abstract class VerificationCodeListener{
        abstract void onSuccess(String valcode);
        abstract void onFailure();
    }
    
    /**
     * Package-private handler that ends this activity, returning to the screen that started it.
     */
    void leftClick(){
        finish();
    }
}
