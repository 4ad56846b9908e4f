/*
 * Abstract activity base for the review screen: comment posts a CommentModle built by the caller
 * and calls the listener's onSuccess when the reply is ok, otherwise it toasts the server's
 * message.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.CommentModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**评论页面的AcitvityControler
 */
public abstract class CommentActivityControler extends BaseActivity {



    /**
     * onFailure is declared, but comment calls only onSuccess.
     */
    public abstract class CommentListener {
        public abstract void onSuccess();
        public abstract void onFailure();
    }


    /**
     * No user id is added here, unlike the order controllers, so the caller's model is sent
     * exactly as built.
     */
    public void comment(final CommentListener listener, CommentModle modle){
        netRequestHaveToken("http://203.0.113.10:9102/evaluate/add.htm", modle,
                new RequestUtils.DataCallback() {
                    @Override
                    public void processData(Response serviceResult)
                            throws Exception {
                        if (serviceResult.isOk()) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            Utils.showToast(CommentActivityControler.this,serviceResult.mobileHead.message);
                        }
                    }
                }, true);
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
     */
    @Override
    public void logicDispose() {

    }
	
	
}
