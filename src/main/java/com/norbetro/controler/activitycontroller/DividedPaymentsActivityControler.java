/*
 * Activity base for the installment choice screen: getPeriodList reads productId and type from the
 * launching intent, posts them, and passes the parsed PeriodList list to the listener. Unlike the
 * other controllers it extends BaseFragmentActivity, is not abstract, and reuses the gson field it
 * inherits instead of building a new Gson for each reply.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.BaseFragmentActivity;
import com.norbetro.bean.PeriodList;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.RequestPeriodList;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.List;

/**分期选择界面
 */
public class DividedPaymentsActivityControler extends BaseFragmentActivity {



    public void getPeriodList(final PeriodListListener listener){
        RequestPeriodList request = new RequestPeriodList();
        // A missing extra falls back to 0, so a screen started without "productId" sends productId
        // 0.
        request.productId = getIntent().getIntExtra("productId", 0);
        request.type = getIntent().getIntExtra("type", 0);
        netRequestHaveToken("http://203.0.113.10:9102/period/list.htm", request, new RequestUtils.DataCallback() {

            @Override
            public void processData(Response serviceResult) throws Exception {
                if (serviceResult.isOk()) {
                    if (listener != null) {
                        // The outer-class qualifier reaches the activity's inherited gson from
                        // inside the anonymous callback; TypeToken keeps the PeriodList element
                        // type so the items do not come back as maps.
                        List<PeriodList> result = DividedPaymentsActivityControler.this.gson.fromJson(serviceResult.mobileBodyStr,new TypeToken<List<PeriodList>>() {}.getType());
                        listener.onSuccess(result);
                    }
                } else {
                    Utils.showToast(DividedPaymentsActivityControler.this, serviceResult.mobileHead.message);
                }
            }
        }, true);
    }

    /**
     * Receives the period list on success; getPeriodList itself never calls onFailure.
     */
    public abstract class PeriodListListener{
        public abstract void onSuccess(List<PeriodList> periodListList);
        public abstract void onFailure();
    }
    /**
     * 界面初始化
     */
    @Override
    public void setupViewLayout() {

    }
    /**
     * 初始化界面控件
     */
    @Override
    public void initView() {

    }
    /**
     * 控件点击处理
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * 各种监听的列表
     */
    @Override
    public void listener() {

    }
    /**
     * 界面逻辑事物的处理
     * */
    @Override
    public void logicDispose() {

    }
}
