/*
 * Loads the reviews for a product's comment tab and reports them through a DataRequestListener,
 * first pushing the first comment-count entry to the static listner field of
 * GoodsDetailTabFragment3. The caller supplies the filled CommentListRequestModle; this class
 * sends it and parses the EvaluateList reply with Gson.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.norbetro.activity.LoginActivity;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.CommentListRequestModle;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.fragment.goodstab.GoodsDetailTabFragment3;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.List;

/**
 * 商品详情评论界面
 */
public abstract class GoodsDetailTabFragmentControler3 extends BaseFragment {

    /**
     * No-op; clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * Result callback for review lists; an inner class, so each instance belongs to an enclosing
     * fragment.
     */
    public abstract class DataRequestListener {
        public abstract void onSuccess(List<GoodsDetailModle.Evaluate> evaluates);

        public abstract void onFailure();
    }

    /**
     * The count is forwarded only when the static listener exists and commentCounts is non-empty,
     * and always before onSuccess. A null parse result yields onSuccess(null); list.list may also
     * be null. Not-ok replies only show a toast.
     */
    protected void getDatas(final DataRequestListener listener, CommentListRequestModle module) {
        netRequestHaveToken("http://203.0.113.10:9102/evaluate/search.htm", module, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {
                if (serviceResult.isOk()) {
                    if (listener != null) {
                        GoodsDetailModle.EvaluateList list = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, GoodsDetailModle.EvaluateList.class);
                        if (list != null) {
                            if (GoodsDetailTabFragment3.listner != null && list.commentCounts != null && list.commentCounts.size() > 0) {
                                GoodsDetailTabFragment3.listner.onFinish(list.commentCounts.get(0));
                            }
                            listener.onSuccess(list.list);
                        } else {
                            listener.onSuccess(null);
                        }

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
        }, false);
    }

    /**
     * The context only builds the intent; the fragment's startActivity launches it.
     */
    public void gotoLoginActvity(Context context){
        Intent intent=new Intent(context,LoginActivity.class);
        startActivity(intent);
    }
}
