/*
 * Gives subclasses of a support-library Fragment shared networking, a loading dialog and
 * page-indicator dots. Each netRequest variant serializes a request object with the @Expose-only
 * Gson and POSTs it as UTF-8 JSON through xUtils. It then splits the reply's MobileHead and
 * MobileBody into a Response that goes to the caller's DataCallback. showDialog reads
 * getActivity(), so a request that shows the dialog needs the fragment attached, and every reply
 * path closes the dialog again. initPoints builds indicator dots that updatePointsBg later
 * re-highlights, and the lifecycle overrides report resume and pause to Umeng analytics.
 */
package com.norbetro.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	
	/**
	 * Toasts, string resources and the indicator ImageViews use this context, not the host
	 * activity's.
	 */
	public Context mContext = ApplicationEx.getInstance();

	/**
	 * showDialog creates this once and reuses it; closeDialog and onDestroy dismiss it.
	 */
	public AlertDialog progressDialog;
	 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Rebuilds gson with the same settings as the field initializer before the view is made.
    	gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return super.onCreateView(inflater, container, savedInstanceState);
         
    }

	/**
	 * Rebuilds the dots by clearing both the list and the container, then adding size dots with
	 * the first one highlighted. For example, size 3 gives three views with 5 px margins, and
	 * index 0 uses icon_point_res. Nothing happens if either argument is null or size is 0 or
	 * less.
	 */
	public void initPoints(List<ImageView> _imageViewLists, LinearLayout ll_points, int size) {
		
		if (_imageViewLists != null && ll_points != null && size > 0) {
	
			_imageViewLists.clear();
	
			ll_points.removeAllViews();
	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
			params.topMargin = 5;
			params.bottomMargin = 5;
			params.rightMargin = 5;
			params.leftMargin = 5;
	
			// Each view goes into both the container and the list, so list index i stays aligned
			// with dot i for updatePointsBg.
			for (int i = 0; i < size; i++) {
				ImageView image = new ImageView(mContext);
				if (i == 0) {
					image.setBackgroundResource(R.drawable.icon_point_res);
				} else {
					image.setBackgroundResource(R.drawable.icon_point);
				}
				ll_points.addView(image, params);
				_imageViewLists.add(image);
			}
	
		}
	
	}
 
	/**
	 * 发起请求
	 * @param url:请求url
	 * @param requestObj：请求对象
	 * @param callBack：数据请求监听器
	 */
	public void netRequest(String url,Object requestObj, final RequestUtils.DataCallback callBack) {
		// This overload always shows the dialog, unlike the one that takes isShowWaitingDialog.
		showDialog();
		final RequestUtils.DataCallback mcallBack = callBack;
				 
		HttpUtils http = new HttpUtils();
		
		 
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// This JSON text becomes the request body; a null requestObj serializes to "null".
		String jsonStr = gson.toJson(requestObj);
		Log.e("url", url + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e1) { }
		
		// The send is asynchronous, so this method returns before either callback runs.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
 
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closing first means the dialog goes away even if parsing or the callback
						// fails below.
						closeDialog();
						String response = new String(responseInfo.result);
						
						try {
							// Text that is not JSON throws here and goes to the catch, which
							// toasts the parse error and calls onError.
							JSONObject jsonObject = new JSONObject(response);
							if(response != null){
								Response responseResult = new Response();
								
								// optString gives an empty string for a missing key instead of
								// throwing, so a reply without MobileHead or MobileBody still
								// reaches processData.
								String mobileHeadStr = jsonObject.optString("MobileHead");
								MobileHead mobileHead = gson.fromJson(mobileHeadStr,new TypeToken<MobileHead>(){}.getType());
								String mobileBodyStr = jsonObject.optString("MobileBody");
								
								responseResult.mobileHead = mobileHead;
								responseResult.mobileBodyStr = mobileBodyStr;
								
								// 返回给调用方
								try {
									// Exceptions thrown by the caller's processData are only
									// printed. They never reach the JSONException branch, so
									// onError is not called for them.
									mcallBack.processData(responseResult);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
							LogUtils.i(responseInfo.result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
							mcallBack.onError();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure closes the dialog and shows the network_fail string;
						// the callback is not told.
						closeDialog();
						String str = mContext.getResources().getString(R.string.network_fail);
						Toast.makeText(mContext,str, Toast.LENGTH_LONG).show();
					}
				});

	}
	
	/**
	 * 发起请求
	 * @param url:请求url
	 * @param requestObj：请求对象
	 * @param callBack：数据请求监听器
	 * @param isShowWaitingDialog：是否显示等待dialog
	 */
	public void netRequest(String url,Object requestObj, final RequestUtils.DataCallback callBack,boolean isShowWaitingDialog) {
		// With false, no dialog is opened here. closeDialog in both callbacks still dismisses a
		// dialog left showing by another request.
		if (isShowWaitingDialog) {
			showDialog();
		}
		 
		final RequestUtils.DataCallback mcallBack = callBack;
				 
		HttpUtils http = new HttpUtils();
		
		 
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		String jsonStr = gson.toJson(requestObj);
		Log.e("url", url + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			 
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e1) { }
		
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
 
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();

						String response = new String(responseInfo.result);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(response != null){
								Response responseResult = new Response();
								
								String mobileHeadStr = jsonObject.optString("MobileHead");
								MobileHead mobileHead = gson.fromJson(mobileHeadStr,new TypeToken<MobileHead>(){}.getType());
								String mobileBodyStr = jsonObject.optString("MobileBody");
								
								responseResult.mobileHead = mobileHead;
								responseResult.mobileBodyStr = mobileBodyStr;
								
								// 返回给调用方
								try {
									mcallBack.processData(responseResult);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
							LogUtils.i(responseInfo.result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
							mcallBack.onError();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure this overload shows a short network toast; onError is not
						// called.
						Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
						closeDialog();
					}
				});

	}
	
	/**
	 * 发起请求，url中有token验证
	 * @param url:请求url
	 * @param requestObj：请求对象
	 * @param callBack：数据请求监听器
	 * @param isShowWaitingDialog：是否显示等待dialog
	 */
	public void netRequestHaveToken(String url, Object requestObj,final RequestUtils.DataCallback callBack,boolean isShowWaitingDialog){
		
		if (isShowWaitingDialog) {
			this.showDialog();
		}
		
		
		final RequestUtils.DataCallback mcallBack = callBack;
		// Recreated with the same settings before serializing.
		gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(requestObj);
		// The token is computed from the exact JSON string sent as the body, so jsonStr must not
		// change between here and the entity below. HttpUtil then builds the final URL from url
		// and token.
		String token = HttpUtil.getToken(jsonStr);
		String u = HttpUtil.getUrl(url,token);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		 
		Log.e("url", u + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) { }
		
		// Posts to the token-bearing URL u, not to the plain url argument.
		http.send(HttpRequest.HttpMethod.POST, u, params,
				new RequestCallBack<String>() {
 
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						String response = new String(responseInfo.result);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(response != null){
								Response responseResult = new Response();
								
								String mobileHeadStr = jsonObject.optString("MobileHead");
								MobileHead mobileHead = gson.fromJson(mobileHeadStr,new TypeToken<MobileHead>(){}.getType());
								String mobileBodyStr = jsonObject.optString("MobileBody");
								
								responseResult.mobileHead = mobileHead;
								responseResult.mobileBodyStr = mobileBodyStr;
								
								// 返回给调用方
								try {
									mcallBack.processData(responseResult);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
							LogUtils.i(responseInfo.result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
							mcallBack.onError();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike the other overloads, a network failure here also reports onError
						// to the caller, before the toast and the dismissal.
						mcallBack.onError();
						Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
						closeDialog();
					}
				});

	}
	
	/**
	 * 请求结束回调函数，默认为空实现
	 */
	public void onRequestFinish(Response resp,int index,Object type){
		
	} 
	
	
	/** 
	 * 显示等待对话框
	 */
	public void showDialog() {
		
		// If the host activity is finishing, any open dialog is dismissed instead of shown.
		if (this.getActivity().isFinishing()) {
			closeDialog();
		} else {

			// The dialog is built on the first call and reused on later ones.
			if (progressDialog == null) {

				progressDialog = new ProgressDialog(this.getActivity());
				new AlertDialog.Builder(this.getActivity()).create();
				 

			}

			// show() runs before the window content is set, so the loading layout set below
			// replaces whatever content the dialog built when shown.
			progressDialog.show();

			// A fresh layout is inflated on every call, so the text and the spinner are reset each
			// time.
			View layout = View.inflate(this.getActivity(),
					R.layout.dialog_loading, null);

			TextView tv_message = (TextView) layout
					.findViewById(R.id.tv_message);

			tv_message.setText("加载中...");

			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
					.loadAnimation(this.getActivity(), R.anim.rotate);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			// The spinner makes one turn per 1500 ms, at linear speed, and repeats until cleared.
			rotateAnimation.setDuration(1500);// 设置动画持续周期
			rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数

			final ImageView iv_image = (ImageView) layout
					.findViewById(R.id.iv_image);

			iv_image.clearAnimation();
			iv_image.setAnimation(rotateAnimation);
			Window window = progressDialog.getWindow();

			// The listener is replaced on each call, so a cancel clears the animation on the image
			// of the latest layout.
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
	 * 关闭对话框
	 */
	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		// Dismisses a still-showing dialog before the fragment goes away.
		closeDialog();
		super.onDestroy();
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng tracks the host activity's session, and onPause below ends it.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	public void updatePointsBg(List<ImageView> _imageViewLists, int position) {
		// A null list or a position that is negative or out of range leaves all dots unchanged.
		// For example, with three dots and position 2, dots 0 and 1 get icon_point and dot 2 gets
		// icon_point_res.
		if (_imageViewLists != null && position >= 0 && position < _imageViewLists.size()) {
			
			int length =_imageViewLists.size();
			for(int i=0;i<length;i++){
		
				if (i == position) {
					_imageViewLists.get(i).setBackgroundResource(R.drawable.icon_point_res);
				
				}else{
					_imageViewLists.get(i).setBackgroundResource(R.drawable.icon_point);
				}
	
			}
		}
		
	}
	
}
