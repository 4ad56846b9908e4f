/*
 * Abstract base for the screen listing bound accounts. It loads the User records bound to the
 * logged-in member and can remove one binding. Both calls go through netRequestHaveToken with true
 * as the final flag, and server rejections are shown as toasts.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.BaseActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.User;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BindAccountListActivityControler extends BaseActivity{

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
     * Reuses the order-list request model as the query and fills in the logged-in user's id; with
     * no user, the caller's userId is sent as is.
     */
    protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        netRequestHaveToken("http://203.0.113.10:9102/member/bindlist.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                // On success the body is parsed as an ArrayList<User> via a TypeToken, which keeps
                // the generic type; with a null listener nothing is parsed.
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        Type type = new TypeToken<ArrayList<User>>() {
                        }.getType();
                        List<User> mList = gson.fromJson(serviceResult.mobileBodyStr, type);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(BindAccountListActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * Sends the given User as the request body without touching its userId, so the record the
     * caller passes is exactly what the server receives.
     */
    protected void cancleBind(final CancleResultListener listener,User modle){
        netRequestHaveToken("http://203.0.113.10:9102/member/cancelbind.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        listener.onSuccess();
                    }
                }else{
                    Utils.showToast(BindAccountListActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * Callback for getDatas; onFailure is not invoked here because the request overrides no
     * transport-failure handler.
     */
    public abstract class DataRequestListener{
        public abstract void onSuccess(List<User> mlist);
        public abstract void onFailure();
    }
    
    /**
     * Callback for cancleBind; success carries no data.
     */
    public abstract class CancleResultListener {
        public abstract void onSuccess();
        public abstract void onFailure();
    }
}
