/*
 * Serves as a base expandable-list adapter that reports no groups or children, and adds JSON POST
 * helpers and a loading dialog for subclasses. Each netRequest variant serializes the request
 * object with a Gson that keeps only @Expose fields and sends it with xUtils HttpUtils as a UTF-8
 * JSON body. On success it splits the reply into a MobileHead object and the raw MobileBody
 * string, then hands both to the DataCallback as a Response. showDialog and closeDialog share the
 * progressDialog field, so the dialog opened before a request is the one dismissed in its success
 * or failure callback.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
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
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.shop.ExpandableListViewAdapter;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.RequestUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaltExpandlistAdapter extends BaseExpandableListAdapter{
	
	public Context mContext;
	protected Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	public DefaltExpandlistAdapter() {
		// The application context is enough for toasts and resources in the callbacks, but dialogs
		// need an activity, which showDialog looks up separately.
		mContext=ApplicationEx.getInstance();
	}

	/**
	 * Every override here returns zero, false or null, so an instance that is not subclassed shows
	 * an empty list; subclasses supply the real groups, children and views.
	 */
	@Override
	public int getGroupCount() {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Always shows the loading dialog first and closes it on both paths; a failed request also
	 * shows the network_fail string resource. A reply that is not valid JSON triggers a toast and
	 * then onError, while exceptions thrown inside processData are caught and only printed, so
	 * onError is not called for them.
	 */
	public void netRequest(String url, Object obj,final RequestUtils.DataCallback callBack) {
		showDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		String jsonStr=gson.toJson(obj);
		Log.e("url", url + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			// UTF-8 is a charset every Java runtime supports, so this catch is not reached in
			// practice.
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				String response=new String(responseInfo.result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					if (response!=null) {
						Response responseResult=new Response();
						// optString yields an empty string for a missing key, so Gson then returns
						// null for mobileHead, and a missing MobileBody becomes an empty
						// mobileBodyStr.
						String mobileHeadStr=jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>(){}.getType());
						String mobileBodyStr=jsonObject.optString("MobileBody");
						responseResult.mobileHead=mobileHead;
						responseResult.mobileBodyStr=mobileBodyStr;
						try {
							callBack.processData(responseResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogUtils.i(responseInfo.result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				closeDialog();
				String str=mContext.getResources().getString(R.string.network_fail);
				Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Follows the same flow as the three-argument netRequest, but the dialog is shown only when
	 * showDialog is true, and a failure shows a fixed short toast instead of the network_fail
	 * resource.
	 */
	public void netRequest(String url, Object obj,final RequestUtils.DataCallback callBack, final boolean showDialog) {
		if(showDialog){
			showDialog();
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		String jsonStr=gson.toJson(obj);
		Log.e("url", url + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				String response=new String(responseInfo.result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					if (response!=null) {
						Response responseResult=new Response();
						String mobileHeadStr=jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>(){}.getType());
						String mobileBodyStr=jsonObject.optString("MobileBody");
						responseResult.mobileHead=mobileHead;
						responseResult.mobileBodyStr=mobileBodyStr;
						try {
							callBack.processData(responseResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogUtils.i(responseInfo.result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		});
	}
	
	/**
	 * Differs from the other variants in two ways: it derives a token from the serialized JSON
	 * with HttpUtil.getToken and rebuilds the URL with HttpUtil.getUrl, so the token is computed
	 * from the exact text sent as the body. It also recreates the shared gson field and does not
	 * log the raw reply on success.
	 */
	public void netRequestHaveToken(String url, Object obj,final RequestUtils.DataCallback callBack, final boolean showDialog) {
		if(showDialog){
			showDialog();
		}
		gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(obj);
		String tokenStr = HttpUtil.getToken(jsonStr);
		url=HttpUtil.getUrl(url, tokenStr);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		Log.e("url", url + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				String response=new String(responseInfo.result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					if (response!=null) {
						Response responseResult=new Response();
						String mobileHeadStr=jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>(){}.getType());
						String mobileBodyStr=jsonObject.optString("MobileBody");
						responseResult.mobileHead=mobileHead;
						responseResult.mobileBodyStr=mobileBodyStr;
						try {
							callBack.processData(responseResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		});
	}

	/**
	 * activity holds the top activity found by the last showDialog call; progressDialog is shared
	 * by every request made through this adapter.
	 */
	private Activity activity;
	public AlertDialog progressDialog;
	public void showDialog() {
		activity = ExpandableListViewAdapter.getContext();// 获取当前最顶层活动
		// If the top activity is already finishing, no dialog is shown there; any open dialog is
		// dismissed instead.
		if(activity.isFinishing()){
			closeDialog();
		}else{
			// The dialog is reused while the top activity stays the same, and created again
			// when the top activity has changed.
			if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setOwnerActivity(activity);
				AlertDialog dialog = new AlertDialog.Builder(activity).create();
			}
			// show() runs before the content is swapped, because the dialog builds its default
			// content when first shown; replacing the window content afterwards keeps the custom
			// loading layout from being overwritten.
			progressDialog.show();
			// A new layout is inflated on every call, even when the dialog is reused, so each show
			// gets a freshly started spinner.
			View layout = View.inflate(activity, R.layout.dialog_loading, null);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
			tv_message.setText("加载中...");

			// A linear interpolator, 1500 ms per turn and a repeat count of -1 (infinite) make the
			// icon spin at a constant rate until its animation is cleared.
			RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);
			rotate.setDuration(1500);// 设置动画持续周期
			rotate.setRepeatCount(-1);// 设置重复次数
			final ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
			iv_image.clearAnimation();
			iv_image.setAnimation(rotate);

			Window window = progressDialog.getWindow();
			// Clearing the animation on cancel stops the endless rotation once the user backs out
			// of the dialog.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (iv_image != null) {
						iv_image.clearAnimation();
					}
				}
			});
			window.setContentView(layout);
		}
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden, so both request callbacks can
	 * call it whether or not showDialog ran.
	 */
	public void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
