/*
 * Base fragment for the nearby-stores page: getStores asks the server for stores around the
 * current position and returns them as a list, and gotoSearchView opens search with a keyword. The
 * position is read from shared ApplicationEx state at call time.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.SearchActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.request.StoresRequestModle;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近门店控制器
 */
public abstract class NearbyStoresFragmentControler extends BaseFragment {


    /**
     * No-op; clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Result callback for store lists; an inner class, so each instance needs an enclosing
     * fragment.
     */
    public abstract class DataRequestListener {
        public abstract void onSuccess(List<StoreModle> stores);

        public abstract void onFailure();
    }

    /**
     * Coordinates come from the saved address if set, else from the last location fix; with
     * neither, they keep the request model's defaults. type is always 0 here.
     */
    protected void getStores(final DataRequestListener listener) {
        StoresRequestModle modle = new StoresRequestModle();
        if (ApplicationEx.getInstance().address != null) {
            modle.latitude = ApplicationEx.getInstance().address.latitude;
            modle.longitude = ApplicationEx.getInstance().address.longitude;
        } else {
            if (ApplicationEx.getInstance().location != null) {
                modle.latitude = ApplicationEx.getInstance().location.getLatitude();
                modle.longitude = ApplicationEx.getInstance().location.getLongitude();
            }
        }
        modle.type = 0;
        netRequestHaveToken("http://203.0.113.10:9102/vendor/nears.htm", modle, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {

                // On a not-ok reply only a toast appears and the listener is not called.
                if (serviceResult.isOk()) {
                    if (listener != null) {
                        // The anonymous TypeToken subclass keeps the ArrayList<StoreModle> element
                        // type at runtime, which a plain class literal would lose to erasure.
                        List<StoreModle> stores = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<StoreModle>>() {
                        }.getType());
                        listener.onSuccess(stores);
                    }
                } else {
                    Utils.showToast(getActivity(), serviceResult.mobileHead.message);
                }
            }
        }, true);
    }

    /**
     * The keyword is passed under the "key" extra; getActivity() supplies the context, so the
     * fragment must be attached.
     */
    protected void gotoSearchView(String key) {
        Intent intent=new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("key",key);
        startActivity(intent);
    }
}
