/*
 * Base Activity that runs four abstract setup hooks in a fixed order from onCreate and sends JSON
 * POST requests through xUtils HttpUtils. Each request method rebuilds the shared gson field,
 * serializes the argument with it and posts it with a 60-second timeout. It splits the JSON reply
 * into a MobileHead object and a raw MobileBody string, then hands both to a
 * RequestUtils.DataCallback. A single loading dialog, kept in progressDialog, is opened before a
 * request and closed when the reply or failure arrives. The token variants send to a URL built by
 * HttpUtil from the request JSON, and helpers draw page-indicator dots.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.R;
import com.norbetro.bean.Response;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Gson gson;
    /**
     * Created on the first showDialog call and reused by later calls; it holds a ProgressDialog,
     * and closeDialog and onDestroy dismiss it.
     */
    public  AlertDialog progressDialog;
    
    /**
     * Passes every key event on unchanged; subclasses can override it to intercept keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Google的Gson
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // A window feature must be requested before any content view is set, so this runs before
        // the subclass hooks below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The four hooks run once per creation in this order, and gson already exists while they
        // run.
        setupViewLayout();
        initView();
        listener();
        logicDispose();
    }

    /**
     * 网络请求
     */
    public void netRequest(String url, Object obj, final RequestUtils.DataCallback callBack) {
        //显示等待框
        showDialog();
        // A new client is made for each request; 60 * 1000 gives a 60000 ms timeout.
        final HttpUtils http = new HttpUtils(60 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        //设置Google的Gson
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Gson turns a null obj into the text "null", so the body is never empty.
        String jsonStr = gson.toJson(obj);
        Log.e("jsonStr", jsonStr + "");
        //添加参数实体
        try {
            // The body is encoded as UTF-8 so non-ASCII text such as Chinese reaches the server
            // intact.
            params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        Log.e("url", url + "");
        // send returns at once; the outcome arrives later in onSuccess or onFailure.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = new String(responseInfo.result);
                try {
                    // A reply that is not a JSON object throws JSONException here, which skips
                    // processData and goes to the toast and onError below.
                    JSONObject jsonObject = new JSONObject(response);
                    if (response != null) {
                        Response responseResult = new Response();
                        // optString returns "" for a missing key, and Gson maps "" to null, so a
                        // reply without a head gives a null mobileHead.
                        String mobileHeadStr = jsonObject.optString("MobileHead");
                        MobileHead mobileHead = (MobileHead) gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                        }.getType()); 
                        // The body stays as raw text for the callback to parse; for
                        // {"MobileBody":{"a":1}} this yields the string {"a":1}.
                        String mobileBodyStr = jsonObject.optString("MobileBody");

                        responseResult.mobileHead = mobileHead;
                        responseResult.mobileBodyStr = mobileBodyStr;

                        try {
                            // Any exception from the callback is printed and swallowed, so the
                            // dialog below is still closed.
                            callBack.processData(responseResult);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.i(responseInfo.result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors show a short toast and call onError; processData is not called.
                    Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                    callBack.onError();
                }

                // Reached on both the parsed and the parse-error paths, so the dialog closes after
                // the callback has run.
                closeDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Connection failures and timeouts land here: toast, then the callback's
                // onFailure, then the dialog is closed.
                Toast.makeText(getApplicationContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
                callBack.onFailure(error, msg);
                closeDialog();
            }
        });
    }

    /**
     * 网络请求
     */
    public void netRequest(String url, Object obj, final RequestUtils.DataCallback callBack, boolean showDialogFalg) {
    	// With the flag false no dialog is opened, but closeDialog still runs later and dismisses
    	// any dialog that another request is showing.
    	if (showDialogFalg) {
    		//显示等待框
            showDialog();
		}    	
        final HttpUtils http = new HttpUtils(60 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        //设置Google的Gson
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonStr = gson.toJson(obj);
        Log.e("jsonStr", jsonStr + "");
        //添加参数实体
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        Log.e("url", url + "");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// Unlike the other request methods, the dialog closes before parsing, so it is
            	// already gone while processData runs.
            	closeDialog();
                String response = new String(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (response != null) {
                        Response responseResult = new Response();
                        String mobileHeadStr = jsonObject.optString("MobileHead");
                        MobileHead mobileHead = (MobileHead) gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                        }.getType());
                        String mobileBodyStr = jsonObject.optString("MobileBody");

                        responseResult.mobileHead = mobileHead;
                        responseResult.mobileBodyStr = mobileBodyStr;

                        try {
                            callBack.processData(responseResult);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.i(responseInfo.result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
                callBack.onFailure(error, msg);
                closeDialog();
            }
        });
    }

 
    
    /**
    * 网络请求(URL中携带token)
    */
    public void netRequestHaveToken(String url, Object obj, final RequestUtils.DataCallback callBack) {
    	//显示等待框
        showDialog();
        //设置Google的Gson
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // The JSON is passed to HttpUtil.getToken, and that result together with url to
        // HttpUtil.getUrl; the request goes to the returned URL, not to url.
        String json = gson.toJson(obj).toString();
        String token = HttpUtil.getToken(json);
        String getUrl = HttpUtil.getUrl(url, token);
    	
        final HttpUtils http = new HttpUtils(60 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
      
        // Serializes obj a second time with the same gson, giving the same text that produced the
        // token.
        String jsonStr = gson.toJson(obj);
        Log.e("jsonStr", jsonStr + "");
        //添加参数实体
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        Log.e("url", getUrl);
        http.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = new String(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (response != null) {
                        Response responseResult = new Response();
                        String mobileHeadStr = jsonObject.optString("MobileHead");
                        MobileHead mobileHead = (MobileHead) gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                        }.getType());
                        String mobileBodyStr = jsonObject.optString("MobileBody");

                        responseResult.mobileHead = mobileHead;
                        responseResult.mobileBodyStr = mobileBodyStr;

                        try {
                            callBack.processData(responseResult);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The token variants log the raw reply at error level, where netRequest uses
                    // info level.
                    LogUtils.e(responseInfo.result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                    callBack.onError();
                }
                closeDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
                callBack.onFailure(error, msg);
                 closeDialog();
            }
        });
    }
    
    
    
    /**
     * 网络请求(URL中携带token)
     */
     public void netRequestHaveToken(String url, Object obj, final RequestUtils.DataCallback callBack, boolean showDialogFlag) {
    	 // Same as netRequestHaveToken above, except the dialog is opened only when showDialogFlag
    	 // is true; it is closed either way.
    	 if (showDialogFlag) {
    		//显示等待框
    	     showDialog();
		}
         
         //设置Google的Gson
         gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
         String json = gson.toJson(obj).toString();
         String token = HttpUtil.getToken(json);
         String getUrl = HttpUtil.getUrl(url, token);
     	 
         final HttpUtils http = new HttpUtils(60 * 1000);
         RequestParams params = new RequestParams();
         params.addHeader("Content-Type", "application/json");
       
         String jsonStr = gson.toJson(obj);
         Log.e("jsonStr", jsonStr + "");
         //添加参数实体
         try {
             params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
         } catch (UnsupportedEncodingException e) {
         }
         Log.e("url", getUrl);
         http.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
             @Override
             public void onSuccess(ResponseInfo<String> responseInfo) {
                 String response = new String(responseInfo.result);
                 try {
                     JSONObject jsonObject = new JSONObject(response);
                     if (response != null) {
                         Response responseResult = new Response();
                         String mobileHeadStr = jsonObject.optString("MobileHead");
                         MobileHead mobileHead = (MobileHead) gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                         }.getType());
                         String mobileBodyStr = jsonObject.optString("MobileBody");

                         responseResult.mobileHead = mobileHead;
                         responseResult.mobileBodyStr = mobileBodyStr;

                         try {
                             callBack.processData(responseResult);

                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                     LogUtils.e(responseInfo.result.toString());

                 } catch (JSONException e) {
                     e.printStackTrace();
                     Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                     callBack.onError();
                 }
                 closeDialog();
             }

             @Override
             public void onFailure(HttpException error, String msg) {
                 Toast.makeText(getApplicationContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
                 callBack.onFailure(error, msg);
                 closeDialog();
             }
         });
     } 

    public void showDialog() {
        // A finishing activity gets no new dialog; only an open one is dismissed.
        if (this.isFinishing()) {
            closeDialog();
        } else {
            if (progressDialog == null) {
                // When this activity is embedded in a parent activity, the parent serves as the
                // dialog's context.
                if (this.getParent() != null) {
                    progressDialog = new ProgressDialog(this.getParent());
                } else {
                    progressDialog = new ProgressDialog(this);
                }
                new AlertDialog.Builder(this).create();
            }
            // The dialog is shown first and its window content is replaced afterwards; the layout
            // and animation are rebuilt on every call, even when the dialog is reused.
            progressDialog.show();
            final View layout = View.inflate(BaseActivity.this, R.layout.dialog_loading, null);
            TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
            tv_message.setText("加载中...");
            // The loaded rotation is made linear, 1500 ms per turn, repeating without end until
            // cleared.
            final RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(BaseActivity.this, R.anim.rotate);
            rotateAnimation.setInterpolator(new LinearInterpolator());// 匀速
            rotateAnimation.setDuration(1500);// 设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
            final ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
            iv_image.clearAnimation();
            iv_image.setAnimation(rotateAnimation);
            Window window = progressDialog.getWindow();
            // Cancelling, for example with the back key, stops the spinner; a dismiss from
            // closeDialog does not trigger this listener.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					if (iv_image != null) {
						iv_image.clearAnimation();
					}					
				}
			});
            window.setContentView(layout);
        }
    }

    /**
     * Does nothing before the first showDialog or when the dialog is already hidden, so it can be
     * called any number of times.
     */
    public void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the superclass teardown so the dialog does not outlive this activity's
        // window.
        closeDialog();
        super.onDestroy();

    }

    /**
     * Sets up the screen; called first by onCreate, after the title bar is removed.
     */
    public abstract void setupViewLayout();

    /**
     * Called by onCreate after setupViewLayout.
     */
    public abstract void initView();

    /**
     * Called by onCreate after initView.
     */
    public abstract void listener();

    /**
     * Called last by onCreate.
     */
    public abstract void logicDispose();

    /**
     * 更新点的背景
     * 
     * @param pos
     *            定位点
     */
    public void updatePointsBg(List<ImageView> points, int pos) {
        // A null list or an out-of-range pos leaves every dot unchanged; with 3 dots, pos 3 or -1
        // returns here. The single | evaluates both range tests.
        if (points == null || (pos < 0 | pos >= points.size())) {
            return;
        }
        int size = points.size();
        // Exactly one dot gets the highlighted drawable; with 3 dots and pos 1, dots 0 and 2 get
        // icon_point and dot 1 gets icon_point_res.
        for (int i = 0; i < size; i++) {
            if (i == pos) {
                points.get(i).setBackgroundResource(R.drawable.icon_point_res);
            } else {
                points.get(i).setBackgroundResource(R.drawable.icon_point);
            }
        }
    }

    /**
     * 初始化点
     * 
     * @param points
     *            点的集合
     * @param mNum
     *            点的数量
     */
    public void initPoints(List<ImageView> points, LinearLayout linearLayout, int mNum) {
        // A null list, a null layout or a count of zero or less does nothing and keeps any old
        // dots.
        if (points == null || linearLayout == null || mNum <= 0) {
            return;
        }

        // Both the list and the layout are emptied first, so repeated calls replace the dots and
        // list index i always matches child i.
        points.clear();
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, so the 5-pixel gap does not scale with screen
        // density.
        params.topMargin = 5;
        params.bottomMargin = 5;
        params.rightMargin = 5;
        params.leftMargin = 5;
        for (int i = 0; i < mNum; i++) {
            ImageView point = new ImageView(this);
            // The first dot starts highlighted, the same state updatePointsBg(points, 0) would
            // produce.
            if (i == 0) {
                point.setBackgroundResource(R.drawable.icon_point_res);
            } else {
                point.setBackgroundResource(R.drawable.icon_point);
            }
            linearLayout.addView(point, params);
            points.add(point);
        }
    }

	@Override
	protected void onResume() {
		// This call and the one in onPause report each visible period of this activity to the
		// analytics agent in matching pairs.
		super.onResume();
		//友盟的页面统计方法
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计页面
        MobclickAgent.onPause(this);
	}
    
    
}
