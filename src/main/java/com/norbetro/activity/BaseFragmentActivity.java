/*
 * Base activity that builds each screen in a fixed order, posts JSON requests and hands replies to
 * a callback, and runs a shared loading dialog and page-indicator dots. onCreate calls
 * setupViewLayout, initView, listener and logicDispose in that order, so subclasses can rely on
 * views existing before listeners and data logic run. Every request method serializes the request
 * object with the shared gson field and sends it as a UTF-8 body. Each reply is split into a
 * parsed MobileHead and a raw MobileBody string in a Response. The progressDialog field is created
 * once and reused, so overlapping requests share one dialog and the first to finish closes it.
 */
package com.norbetro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{
	
	protected Gson gson;
	/**
	 * Created lazily by showDialog and kept for the activity's life; closeDialog only dismisses it
	 * and never clears the reference.
	 */
	public AlertDialog progressDialog;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// Must run before any content view is set, and subclasses call setContentView in
		// setupViewLayout, so this line has to stay ahead of setupViewLayout or the window feature
		// request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupViewLayout();
		
		// initView must come before listener, which attaches handlers to the views it finds, and
		// logicDispose runs last so loading starts with the screen fully wired.
		initView();
		listener();
		logicDispose();
	}
	
	/**
	 * Shows the loading dialog, POSTs obj as JSON to url with a 60-second timeout, and closes the
	 * dialog only after the callback has run on success or failure.
	 */
	public void netRequest(String url,Object obj,final RequestUtils.DataCallback callBack) {
		showDialog();
		// 60*1000 gives the timeout in milliseconds, 60000 ms.
		HttpUtils http = new HttpUtils(60*1000);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type","application/json");
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(obj);
		Log.e("jsonStr", jsonStr + "");
		try {
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		Log.e("url", url + "");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// On success the reply is read as a JSON object; optString returns an empty string
				// when MobileHead or MobileBody is absent, so a missing key does not throw here.
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						// 获取mobilehead
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {}.getType());

						// 获取mobileBody
						String mobileBodyStr = jsonObject.optString("MobileBody");
						responseResult.mobileHead = mobileHead;
						responseResult.mobileBodyStr = mobileBodyStr;
						try {
							// Exceptions thrown by the caller's processData are caught and
							// printed, so the dialog below still gets closed.
							callBack.processData(responseResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogUtils.i(responseInfo.result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"数据解析异常", 0).show();
					callBack.onError();
				}
				closeDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network or HTTP failures show a toast asking the user to check the connection,
				// pass the error and message to the callback, then close the dialog.
				Toast.makeText(getApplicationContext(),"请检查网络状态", 0).show();
				callBack.onFailure(error, msg);
				closeDialog();
			}
		});
	}
	
	/**
	 * Same request as the three-argument form, but the dialog is only shown when showDialogFalg is
	 * true; closeDialog still runs and does nothing if no dialog is showing.
	 */
	public void netRequest(String url,Object obj,final RequestUtils.DataCallback callBack,boolean showDialogFalg) {
		if(showDialogFalg){
			showDialog();
		}
		HttpUtils http = new HttpUtils(60*1000);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type","application/json");
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(obj);
		Log.e("jsonStr", jsonStr + "");
		try {
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		Log.e("url", url + "");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Here the dialog is closed before the reply is parsed, so it is already gone
				// while processData runs.
				closeDialog();
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						// 获取mobilehead
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {}.getType());

						// 获取mobileBody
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
					Toast.makeText(getApplicationContext(),"数据解析异常", 0).show();
					callBack.onError();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(),"请检查网络状态", 0).show();
				callBack.onFailure(error, msg);
				closeDialog();
			}
		});
	}
	
	/**
	 * Variant whose URL carries a value from HttpUtil.getToken, computed over the same JSON that
	 * forms the body; HttpUtil.getUrl combines it with url, and the reply is handled as in
	 * netRequest.
	 */
	public void netRequestHaveToken(String url,Object obj,final RequestUtils.DataCallback callBack){
		showDialog();
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// Both the token and the body come from the same gson, so the token is computed over
		// exactly the JSON text that is sent.
		String timeStamp = HttpUtil.getToken(gson.toJson(obj).toString());
		String urlStr = HttpUtil.getUrl(url, timeStamp);
		
		HttpUtils http = new HttpUtils(60*1000);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type","application/json");
		String jsonStr = gson.toJson(obj);
		Log.e("jsonStr", jsonStr + "");
		try {
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		Log.e("url", urlStr);
		http.send(HttpRequest.HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						// 获取mobilehead
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {}.getType());

						// 获取mobileBody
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
					Toast.makeText(getApplicationContext(),"数据解析异常", 0).show();
					callBack.onError();
				}
				closeDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(),"请检查网络状态", 0).show();
				callBack.onFailure(error, msg);
				closeDialog();
			}
		});
	}
	/**
	 * Token variant with an optional dialog; the dialog is closed at the end of onSuccess and in
	 * onFailure either way.
	 */
	public void netRequestHaveToken(String url,Object obj,final RequestUtils.DataCallback callBack,boolean showDialogFlag){
		if(showDialogFlag){
			showDialog();
		}
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String timeStamp = HttpUtil.getToken(gson.toJson(obj).toString());
		String urlStr = HttpUtil.getUrl(url, timeStamp);
		
		HttpUtils http = new HttpUtils(60*1000);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type","application/json");
		String jsonStr = gson.toJson(obj);
		Log.e("jsonStr", jsonStr + "");
		try {
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		Log.e("url", urlStr);
		http.send(HttpRequest.HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						// 获取mobilehead
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {}.getType());
						
						// 获取mobileBody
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
					Toast.makeText(getApplicationContext(),"数据解析异常", 0).show();
					callBack.onError();
				}
				closeDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(),"请检查网络状态", 0).show();
				callBack.onFailure(error, msg);
				closeDialog();
			}
		});
	}
	
	
	
	
	/**
	 * Shows the shared loading dialog, building it on first use, and replaces its content with a
	 * freshly inflated spinning-image layout on every call.
	 */
	public void showDialog() {
			//如果页面已经关闭
			if(isFinishing()){
				closeDialog();
				return;
			}
			if (progressDialog == null) {
				//否则生成progressDialog
				progressDialog = new ProgressDialog(getParent()!=null ? getParent() : this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.create();
				
			}
			//显示progressDialog
			progressDialog.show();
			View view = View.inflate(this, R.layout.dialog_loading, null);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			tv_message.setText("加载中...");
			
			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			// These override the duration and repeat count from R.anim.rotate: one full turn every
			// 1500 ms, repeated without end, at constant speed because of the linear interpolator.
			rotateAnimation.setDuration(1500);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			iv_image.clearAnimation();
			iv_image.setAnimation(rotateAnimation);
			Window window = progressDialog.getWindow();
			
			// Cancelling the dialog, for example with the back key, stops the rotation; a dismiss
			// through closeDialog does not call this listener.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(iv_image!=null){
						iv_image.clearAnimation();
					}
				}
			});
			window.setContentView(view);
	}


	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so callers may call it
	 * unconditionally.
	 */
	public void closeDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	

	@Override
	protected void onDestroy() {
		// Dismisses any showing dialog before the activity is torn down.
		closeDialog();
		super.onDestroy();
	}
	
	/**
	 * 初始化视图
	 */
	public abstract void initView();
	/**
	 * 按钮监听
	 */
	public abstract void listener();
	/**
	 * 逻辑事件
	 */
	public abstract void logicDispose();
	/**
	 * 设置布局
	 */
	public abstract void setupViewLayout();
	
	/**
	 * 更新页面小圆点的状态
	 * @param imageViews	小圆点集合
	 * @param position	选中位置
	 */
	public void updatePointsBg(List<ImageView> imageViews,int position){
		// Ignores a null list or a position outside 0..size-1. With three dots and position 1, dot
		// 1 gets icon_point_res and dots 0 and 2 get icon_point.
		if(imageViews == null || position < 0 || position >= imageViews.size()){
			return;
		}
		
		int count = imageViews.size();
		for(int i=0 ; i<count ; i++){
			if(i == position){
				imageViews.get(i).setBackgroundResource(R.drawable.icon_point_res);
			}else{
				imageViews.get(i).setBackgroundResource(R.drawable.icon_point);
			}
		}
	}
	
	/**
	 * Rebuilds count dots into the container and into imageViews, with the first one selected; the
	 * same list is meant to be passed to updatePointsBg later. A null argument or count of zero or
	 * less leaves both untouched.
	 */
	public void initPoints(List<ImageView> imageViews,LinearLayout mPointContainer,int count){
		if(imageViews == null || mPointContainer == null || count<=0){
			return;
		}
		
		imageViews.clear();
		mPointContainer.removeAllViews();

		// One LayoutParams object is shared by every dot, giving each a margin of 5 pixels on all
		// four sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 5;
		params.bottomMargin = 5;
		params.rightMargin = 5;
		params.leftMargin = 5;
		for(int i=0 ; i<count ; i++){
			ImageView imageView = new ImageView(this);
			if(i==0){
				//选择状态的小圆点
				imageView.setBackgroundResource(R.drawable.icon_point_res);
			}else{
				//未选择状态的小圆点
				imageView.setBackgroundResource(R.drawable.icon_point);
			}
			mPointContainer.addView(imageView, params);
			//将点添加到集合中
			imageViews.add(imageView);
		}
	}
	
	@Override
	protected void onResume() {
		// The analytics session time comes from pairing this onResume call with the onPause call
		// below.
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}
}
