/*
 * Abstract base for binding a third-party login to a member account. It requests a verification
 * code for a phone number and submits the bind, each through netRequestHaveToken. Successful
 * replies reach the listener and rejected ones become toasts. A navigation helper opens the return
 * order list.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.ThirdLoginModle;
import com.norbetro.bean.User;
import com.norbetro.bean.request.ValidcodeRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import org.json.JSONObject;

public abstract class BindAcountActivityControler extends BaseActivity{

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
     * Posts the third-party login data as given; on success the body is parsed into the bound
     * User.
     */
    protected void bind(final DataRequestListener listener,ThirdLoginModle modle){
        netRequestHaveToken("http://203.0.113.10:9102/member/thirdbind.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        User mModle = gson.fromJson(serviceResult.mobileBodyStr, User.class);
                        listener.onSuccess(mModle);
                    }
                }else{
                    Utils.showToast(BindAcountActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * The context only resolves the target class; the start runs on this activity.
     */
    protected void gotoAfterServiceProgressOrderListActivity(Context context){
        Intent intent = new Intent(context, MyReturnOrderListActivity.class);
        startActivity(intent);
    }
    
    /**
     * Asks the server for a code for phone and passes back the validCode field from the reply; a
     * null phone is sent as is.
     */
    public void getVerificationCode(final VerificationCodeListener listener , String phone){
        ValidcodeRequestModle modle = new ValidcodeRequestModle();
        modle.mobile = phone;
        // msgtype is fixed at 1 for every code request made from this screen.
        modle.msgtype = 1;
        netRequestHaveToken("http://203.0.113.10:9102/member/validcode.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        // A malformed body makes the JSONObject constructor throw JSONException,
                        // which processData lets escape to its caller; a missing validCode key
                        // does not throw, because optString supplies a default.
                        JSONObject jsonObject = new JSONObject(serviceResult.mobileBodyStr);
                        String validCode = jsonObject.optString("validCode");
                        listener.onSuccess(validCode);
                    }
                }else{
                    Utils.showToast(BindAcountActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * Callback for bind, given the parsed User.
     */
    public abstract class DataRequestListener{
        public abstract void onSuccess(User mUser);
        public abstract void onFailure();
    }
    
    public abstract class VerificationCodeListener{
        public abstract void onSuccess(String validCode);
        public abstract void onFailure();
    }
}
