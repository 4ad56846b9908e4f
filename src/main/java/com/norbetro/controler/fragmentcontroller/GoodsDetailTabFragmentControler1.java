/*
 * Fetches a product's detail by id or by attribute list and delivers the Gson-parsed
 * GoodsDetailModle to a DataRequestListener. Both fetches fill a request model from shared
 * ApplicationEx state, namely the signed-in user and the best known position, then post it with
 * the inherited netRequestHaveToken. An ok reply goes to the listener; any other reply shows the
 * server's message as a toast.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.norbetro.activity.LoginActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.GoodsDetailByAttrListlRequestModle;
import com.norbetro.bean.request.GoodsDetailRequestModle;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**
 * 商品详情界面
 */
public abstract class GoodsDetailTabFragmentControler1 extends BaseFragment {

    /**
     * No-op; clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Result callback shared by both fetches; as an inner non-static class it needs an enclosing
     * fragment instance.
     */
    public abstract class DataRequestListener {
        public abstract void onSuccess(GoodsDetailModle stores);

        public abstract void onFailure();
    }

    /**
     * userId is set only when a user is signed in. Position is taken from the saved address, else
     * from the app-level coordinates when both are non-null, else -1.0 for each; requiring both
     * means latitude and longitude always come from the same source.
     */
    protected void getGoodsDetail(int goodId, final DataRequestListener listener) {
        GoodsDetailRequestModle modle = new GoodsDetailRequestModle();
        if (ApplicationEx.user != null) {
            modle.userId = ApplicationEx.user.userId;
        }
        if (ApplicationEx.address != null) {
            modle.latitude = ApplicationEx.address.latitude;
            modle.longitude = ApplicationEx.address.longitude;
        } else {
            Log.e("address", "address is null");
            if (ApplicationEx.getInstance().latitude != null && ApplicationEx.getInstance().longitude != null) {
                modle.latitude = ApplicationEx.getInstance().latitude;
                modle.longitude = ApplicationEx.getInstance().longitude;
            } else {
                modle.latitude = -1.0;
                modle.longitude = -1.0;
            }
        }
        modle.productId = goodId;
        // A null listener still sends the request; the parsed result is then discarded. On a
        // not-ok reply the listener is not called.
        netRequestHaveToken("http://203.0.113.10:9102/product/detail.htm", modle, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {

                if (serviceResult.isOk()) {
                    if (listener != null) {
                        // A null body parses to null, so onSuccess can receive null.
                        GoodsDetailModle modles = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, GoodsDetailModle.class);
                        listener.onSuccess(modles);
                    }
                } else {
                    Utils.showToast(getActivity(), serviceResult.mobileHead.message);
                }
            }

            @Override
            public void onError() {
                // Request-level errors are reported as onFailure.
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, true);
    }

    /**
     * Same user and position filling as the id lookup, but keyed by attrList and sent to a
     * separate endpoint; the reply parses into the same model type.
     */
    protected void getGoodsDetail(String attrList, final DataRequestListener listener) {
        GoodsDetailByAttrListlRequestModle modle = new GoodsDetailByAttrListlRequestModle();
        if (ApplicationEx.user != null) {
            modle.userId = ApplicationEx.user.userId;
        }
        if (ApplicationEx.address != null) {
            modle.latitude = ApplicationEx.address.latitude;
            modle.longitude = ApplicationEx.address.longitude;
        } else {
            Log.e("address", "address is null");
            if (ApplicationEx.getInstance().latitude != null && ApplicationEx.getInstance().longitude != null) {
                modle.latitude = ApplicationEx.getInstance().latitude;
                modle.longitude = ApplicationEx.getInstance().longitude;
            } else {
                modle.latitude = -1.0;
                modle.longitude = -1.0;
            }
        }
        modle.attrList = attrList;
        netRequestHaveToken("http://203.0.113.10:9102/product/attrdetail.htm", modle, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {

                if (serviceResult.isOk()) {
                    if (listener != null) {
                        GoodsDetailModle modles = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, GoodsDetailModle.class);
                        listener.onSuccess(modles);
                    }
                } else {
                    Utils.showToast(getActivity(), serviceResult.mobileHead.message);
                }
            }
        }, true);
    }

    /**
     * The context is used only to build the intent; the fragment must be attached for
     * startActivity to run.
     */
    public void gotoLoginActvity(Context context){
        Intent intent=new Intent(context,LoginActivity.class);
        startActivity(intent);
    }

}
