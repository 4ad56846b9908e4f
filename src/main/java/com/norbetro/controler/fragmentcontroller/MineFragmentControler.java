/*
 * Base fragment for the user's own page: navigation helpers open the account, order and feedback
 * screens, and getDatas fetches order counts. getDatas writes the current user id into the request
 * object it is given, posts it with netRequestHaveToken and hands the Gson-parsed OrderCounts to a
 * DataRequestListener. Only successes reach the listener; a not-ok reply shows the server's
 * message as a toast.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.norbetro.activity.AfterServiceOrderListActivity;
import com.norbetro.activity.BindAccountListActivity;
import com.norbetro.activity.BookingOrderListActivity;
import com.norbetro.activity.CarriesOrderListActivity;
import com.norbetro.activity.EditPasswordActivity;
import com.norbetro.activity.EditUserInfoActivity;
import com.norbetro.activity.FeedBackActivity;
import com.norbetro.activity.FindPasswordActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MyDiscountActivity;
import com.norbetro.activity.MyIntegrationActvity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderCounts;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.UserId;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**
 * 我的界面
 */
public abstract class MineFragmentControler extends BaseFragment {


    /**
     * No-op; clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Callback for order-count results; a non-static inner class, so it needs an enclosing
     * fragment instance.
     */
    public abstract class DataRequestListener {
        public abstract void onSuccess(OrderCounts order);

        public abstract void onFailure();
    }

    /**
     * Like the other helpers, the context only builds the intent and the fragment's startActivity
     * launches it.
     */
    public void gotoLoginActvity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    public void gotoFindPasswordPage(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        startActivity(intent);
    }
    public void gotoEditPasswordPage(Context context) {
        Intent intent = new Intent(context, EditPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the other helpers it takes its context from getActivity(), so it needs the fragment
     * to be attached; pageIndex is passed as an int extra under the "pageIndex" key for
     * MyOrderActivity to read.
     */
    protected void gotoMyOrderActivity(int pageIndex) {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("pageIndex", pageIndex);
        startActivity(intent);
    }

    public void gotoFeedBackPage(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        startActivity(intent);
    }

    public void gotoIntegrationPage(Context context) {
        Intent intent = new Intent(context, MyIntegrationActvity.class);
        startActivity(intent);
    }

    public void gotoAfterServiceOrderListActivity(Context context) {
        Intent intent = new Intent(context,AfterServiceOrderListActivity.class);
        startActivity(intent);
    }

    public void gotoReturnOrderListActivity(Context context) {
        Intent intent = new Intent(context,MyReturnOrderListActivity.class);
        startActivity(intent);
    }

    public void gotoBookingOrderListActivity(Context context) {
        Intent intent = new Intent(context, BookingOrderListActivity.class);
        startActivity(intent);
    }
    public void gotoEditUserInfoActivity(Context context){
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        startActivity(intent);
    }

    public void gotoMyDiscountActivity(Context context){
        Intent intent = new Intent(context, MyDiscountActivity.class);
        startActivity(intent);
    }

    public void gotoCarriesOrderListActivity(Context context){
        Intent intent = new Intent(context, CarriesOrderListActivity.class);
        startActivity(intent);
    }

    public void gotoBindAccountListActivity(Context context){
        Intent intent = new Intent(context, BindAccountListActivity.class);
        startActivity(intent);
    }


    /**
     * Changes the caller's module: userId is overwritten when a user is signed in and left as the
     * caller set it otherwise.
     */
    protected void getDatas(final DataRequestListener listener, UserId module) {
        if (ApplicationEx.getInstance().user != null)
            module.userId = ApplicationEx.getInstance().user.userId;
        netRequestHaveToken("http://203.0.113.10:9102/order/counts.htm", module, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {
                // With a null listener the request still goes out and the parsed counts are
                // discarded.
                if (serviceResult.isOk()) {
                    if (listener != null) {
                        // A null body parses to null, which onSuccess then receives.
                        OrderCounts list = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, OrderCounts.class);
                        listener.onSuccess(list);
                    }
                } else {
                    Utils.showToast(getActivity(), serviceResult.mobileHead.message);
                }
            }
        }, false);
    }


}
