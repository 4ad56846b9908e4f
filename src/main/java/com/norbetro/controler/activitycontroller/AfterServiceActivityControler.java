/*
 * Abstract base for the after-sales screens that talks to the order server. Each request method
 * fills in the logged-in user's id when one exists and sends the model through the inherited
 * netRequestHaveToken. In the callback it either parses mobileBodyStr with Gson and hands the
 * result to a listener, or shows the server's message as a toast. The listener types are inner
 * abstract classes the subclass implements; onFailure is called only on transport errors, and only
 * by the order-list fetch. A navigation helper opens the return order list.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.ReasonModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.ServerOrder;
import com.norbetro.bean.ServerOrderDetials;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ReasonRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 售后服务
 */
public abstract class AfterServiceActivityControler extends BaseActivity {
    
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
     * Fetches the after-sales application list for whatever query fields the caller set in modle;
     * the caller's model is changed in place by the userId assignment.
     */
    protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
        // With no logged-in user, the userId the caller left in modle is sent unchanged.
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        netRequestHaveToken("http://203.0.113.10:9102/order/applylist.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                // A non-OK head means the server rejected the call: the user sees its message, and
                // the listener gets neither onSuccess nor onFailure.
                if(serviceResult.isOk()){
                    // With a null listener the body is not parsed at all.
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        // An anonymous TypeToken subclass keeps the ArrayList<OrderModle> element
                        // type, which a plain class literal would lose to erasure.
                        Type type = new TypeToken<ArrayList<OrderModle>>() {
                        }.getType();
                        List<OrderModle> mList = gson.fromJson(serviceResult.mobileBodyStr, type);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(AfterServiceActivityControler.this, serviceResult.mobileHead.message);
                }
            }

            // Transport-level failure: the listener is told, but no toast is shown, unlike the
            // server-error branch.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        },false);
    }
    
    /**
     * Loads the list of after-sales reasons; this callback overrides no onFailure, so the listener
     * hears only of success, and server rejections appear as toasts.
     */
    protected void serverorderReasons(final ReasonListener listener){
        ReasonRequestModle modle = new ReasonRequestModle();
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        // Reason type is fixed at 0 for every call from here.
        modle.type = 0;
        netRequestHaveToken("http://203.0.113.10:9102/serverorder/reasons.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        Type type = new TypeToken<ArrayList<ReasonModle>>() {
                        }.getType();
                        List<ReasonModle> mList = gson.fromJson(serviceResult.mobileBodyStr, type);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(AfterServiceActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },false);
    }
    
    /**
     * Fetches the progress log for one after-sales order and parses the body as a single
     * ServerOrderDetials object rather than a list.
     */
    protected void serverorderLogs(Integer orderId,final LogListener listener){
        ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        modle.orderId = orderId;
        netRequestHaveToken("http://203.0.113.10:9102/serverorder/logs.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        ServerOrderDetials mList = gson.fromJson(serviceResult.mobileBodyStr, ServerOrderDetials.class);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(AfterServiceActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },false);
    }
    
    /**
     * Fetches one after-sales order's detail with the same request model as the log call, plus a
     * fixed orderType.
     */
    protected void serverOrderDetail(Integer orderId,final DetailListener listener){
        ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        modle.orderId = orderId;
        // Every detail request sends orderType 4, while the log request leaves the field at the
        // model's default.
        modle.orderType = 4;
        netRequestHaveToken("http://203.0.113.10:9102/serverorder/detail.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        ServerOrder mList = gson.fromJson(serviceResult.mobileBodyStr, ServerOrder.class);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(AfterServiceActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },false);
    }
    
    /**
     * The context argument only resolves MyReturnOrderListActivity; the start itself runs on this
     * activity.
     */
    protected void gotoAfterServiceProgressOrderListActivity(Context context){
        Intent intent = new Intent(context, MyReturnOrderListActivity.class);
        startActivity(intent);
    }
    
    /**
     * Cancels an after-sales order described by the caller's modle, overwriting its userId when a
     * user is logged in.
     */
    protected void cancle(final CancleResultListener listener,ServerOrderProgressRequestModle modle){
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        // Unlike the fetches, this passes true as the last argument to netRequestHaveToken; what
        // that flag changes is decided there.
        netRequestHaveToken("http://203.0.113.10:9102/serverorder/cancel.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        listener.onSuccess();
                    }
                }else{
                    Utils.showToast(AfterServiceActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * Callback for getDatas; as a non-static inner class its instances need an enclosing activity,
     * so subclasses create them from inside the activity.
     */
    public abstract class DataRequestListener{
        public abstract void onSuccess(List<OrderModle> mlist);
        public abstract void onFailure();
    }
    
    /**
     * Callback for serverorderReasons.
     */
    public abstract class ReasonListener{
        public abstract void onSuccess(List<ReasonModle> mlist);
        public abstract void onFailure();
    }
    
    /**
     * Callback for serverorderLogs, receiving the single parsed log object.
     */
    public abstract class LogListener{
        public abstract void onSuccess(ServerOrderDetials details);
        public abstract void onFailure();
    }
    
    /**
     * Callback for serverOrderDetail.
     */
    public abstract class DetailListener{
        public abstract void onSuccess(ServerOrder details);
        public abstract void onFailure();
    }
    
    /**
     * Callback for cancle; onSuccess carries no data because the response body is not read.
     */
    public abstract class CancleResultListener {
        public abstract void onSuccess();
        public abstract void onFailure();
    }
}
