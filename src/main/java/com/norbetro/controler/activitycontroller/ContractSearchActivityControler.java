/*
 * Abstract activity base for the contract goods search screen. doSerach packs the keyword, paging
 * values and operateType into a SearchModle, posts it, and passes the parsed SearchResultModle
 * list to its listener. gotoGoodsDetailPage opens the detail screen for a chosen result and waits
 * for a result under request code 199. The search callback overrides onError, onFailure and
 * onNetFailed; each calls super first and then the listener's onFailure, so the caller hears about
 * every one of those error paths.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.ContractGoodsDetailActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.SearchModle;
import com.norbetro.bean.SearchResultModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**合同商品搜索页面的AcitvityControler
 */
public abstract class ContractSearchActivityControler extends BaseActivity {


    /**
     * Success delivers the parsed result list; onFailure is called from each of the three error
     * hooks in doSerach.
     */
    public abstract class DataRequestListener {
        public abstract void onSuccess(List<SearchResultModle> result);
        public abstract void onFailure();
    }
    abstract class VerificationCodeListener {
        abstract void onSuccess(String result);
        abstract void onFailure();
    }
    public void getVerificationCode(final VerificationCodeListener listener) {

    }

    /**
     * pageSize comes before pageNumber in the parameters; for example, doSerach("bolt", 10, 2,
     * type, l) sends pageSize 10 and pageNum 2.
     */
    protected void doSerach(String keyWord, Integer pageSize, Integer pageNumber, Integer operateType,final DataRequestListener listener) {
        SearchModle modle = new SearchModle();
        modle.keyWord = keyWord;
        // The parameter named pageNumber is stored in the model field pageNum.
        modle.pageNum = pageNumber;
        modle.pageSize = pageSize;
        modle.operateType = operateType;
        netRequestHaveToken("http://203.0.113.10:9102/signproduct/list.htm", modle,
                new RequestUtils.DataCallback() {
                    @Override
                    public void processData(Response serviceResult)
                            throws Exception {
                        if (serviceResult.isOk()) {
                            if (listener != null) {
                                Gson gson = new GsonBuilder().create();
                                List<SearchResultModle> result = gson.fromJson(
                                        serviceResult.mobileBodyStr,
                                        new TypeToken<ArrayList<SearchResultModle>>() {
                                        }.getType());
                                // The list is null when the body is empty, so callers should check
                                // it before using it as a page of results.
                                listener.onSuccess(result);
                            }
                        } else {
                            Utils.showToast(ContractSearchActivityControler.this,serviceResult.mobileHead.message);
                        }
                    }

                    // super runs first so that the base handling still happens before the listener
                    // is told.
                    @Override
                    public void onError() {
                        super.onError();
                        if (listener!=null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        if (listener!=null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        super.onNetFailed();
                        if (listener!=null) {
                            listener.onFailure();
                        }
                    }


                }, true);
}


    /**
     * The id travels as an int extra under the "goodsId" key.
     */
    public void gotoGoodsDetailPage(int id) {
        Intent intent = new Intent(this, ContractGoodsDetailActivity.class);
        intent.putExtra("goodsId", id);
        // Request code 199 is what a subclass's onActivityResult must match to recognise the
        // return from the detail screen.
        startActivityForResult(intent, 199);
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
