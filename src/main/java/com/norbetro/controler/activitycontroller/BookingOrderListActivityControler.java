/*
 * Abstract base for the booking-order list. getDatas fetches bookings for the logged-in user,
 * hands back parsed BookingOrderModle lists, and tells the listener on transport failure. cancle
 * posts to the same cancel endpoint the after-sales base uses. Server rejections in both calls are
 * shown as toasts.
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
import com.norbetro.bean.BookingOrderModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 预约单列表
 */
public abstract class BookingOrderListActivityControler extends BaseActivity{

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
     * The caller's modle is changed in place: its userId is replaced when a user is logged in, and
     * otherwise kept.
     */
    protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        netRequestHaveToken("http://203.0.113.10:9102/bookorder/list.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                // Success with a null listener skips parsing; otherwise the body becomes an
                // ArrayList<BookingOrderModle> via a TypeToken, so Gson knows the element type.
                if(serviceResult.isOk()){
                    if(listener != null){
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        Type type = new TypeToken<ArrayList<BookingOrderModle>>() {
                        }.getType();
                        List<BookingOrderModle> mList = gson.fromJson(serviceResult.mobileBodyStr, type);
                        listener.onSuccess(mList);
                    }
                }else{
                    Utils.showToast(BookingOrderListActivityControler.this, serviceResult.mobileHead.message);
                }
            }

            // Network or HTTP failure only: the listener's onFailure runs with no toast, and a
            // server-side rejection never reaches this method.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        },false);
    }
    
    /**
     * Cancels an order described by modle, with the logged-in user's id filled in as in getDatas;
     * true is passed as the final flag, as in the after-sales cancel.
     */
    protected void cancle(final CancleResultListener listener,ServerOrderProgressRequestModle modle){
        if(ApplicationEx.getInstance().user != null){
            modle.userId = ApplicationEx.getInstance().user.userId;
        }
        netRequestHaveToken("http://203.0.113.10:9102/serverorder/cancel.htm", modle, new RequestUtils.DataCallback() {
            
            @Override
            public void processData(Response serviceResult) throws Exception {
                if(serviceResult.isOk()){
                    if(listener != null){
                        listener.onSuccess();
                    }
                }else{
                    Utils.showToast(BookingOrderListActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        },true);
    }
    
    /**
     * Opens the return order list; the context supplies only the package for the intent, while the
     * start runs on this activity.
     */
    protected void gotoAfterServiceProgressOrderListActivity(Context context){
        Intent intent = new Intent(context, MyReturnOrderListActivity.class);
        startActivity(intent);
    }
    
    /**
     * Callback for getDatas; this class calls both of its methods.
     */
    public abstract class DataRequestListener{
        public abstract void onSuccess(List<BookingOrderModle> mlist);
        public abstract void onFailure();
    }
    
    /**
     * Callback for cancle; only onSuccess is called here.
     */
    public abstract class CancleResultListener {
        public abstract void onSuccess();
        public abstract void onFailure();
    }
}
