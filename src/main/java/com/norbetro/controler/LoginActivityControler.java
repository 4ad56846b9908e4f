/*
 * Abstract base for the login screen: the lifecycle hooks and click handler are empty, and the
 * protected helpers let a subclass start the verification-code, find-password and register
 * screens.
 */
package com.norbetro.controler;

import android.content.Intent;
import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.FindPasswordActivity;
import com.norbetro.activity.RegisterActivity;

/**
 * @Description: 登录界面
 *
 */
public abstract class LoginActivityControler extends BaseActivity{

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
    protected void gotoVerificationCodePage(){
        // The target is the verification-code controller class in this package, which is concrete,
        // so it can be launched directly.
        Intent intent = new Intent(this, VerificationCodeActivityControler.class);
        startActivity(intent);
    }
    
    /**
     * 跳转到找回密码页面
     */
    protected void gotoFindPasswordPage(){
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }
    
    /**
     * 跳转到注册页面
     */
    protected void gotoRegistPage(){
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * A non-static inner class, so each listener instance is tied to an enclosing login activity.
     */
    abstract class VerificationCodeListener{
        abstract void onSuccess(String valcode);
        abstract void onFailure();
    }
}
