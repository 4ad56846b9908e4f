/*
 * Sends an object as a JSON POST body and hands the parsed reply to a DataCallback. The Gson
 * instance writes only the request's @Expose fields and later parses the reply's MobileHead part.
 * MobileBody is passed on as a raw string for the caller to decode. A reply that isn't a JSON
 * object, or a processData that throws, leads to onError; a transport failure shows a toast and
 * leads to onFailure.
 */
package com.norbetro.uitls;

import android.content.Context;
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
import com.norbetro.bean.Response;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

	public static void request(final Context context,String httpUrl, Object requestObject,
			final DataCallback callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// Only @Expose fields are written, and the same instance later reads MobileHead, so
		// MobileHead fields also need @Expose to be filled.
		final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(requestObject);
		try {
			// StringEntity is built with UTF-8; if that throws, the request
			// is still sent with no body.
			params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
		} catch (UnsupportedEncodingException e) {

		}

		http.send(HttpRequest.HttpMethod.POST, httpUrl, params,
				new RequestCallBack<String>() {
					

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String response = new String(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (response != null) {
								Response responseResult = new Response();
								// optString yields an empty string when the key is absent, and
								// Gson parses that to null, so mobileHead can be null.
								String mobileHeadStr = jsonObject.optString("MobileHead");
								MobileHead mobileHead = gson.fromJson(mobileHeadStr,new TypeToken<MobileHead>(){}.getType());
								
								String mobileBodyStr = jsonObject.optString("MobileBody");
								
								
								responseResult.mobileHead = mobileHead;
								responseResult.mobileBodyStr = mobileBodyStr;
							

								

								if (callBack != null) {
									try {
										// Any exception from the caller's parsing is caught here
										// and turned into onError, so it does not reach the HTTP
										// callback.
										callBack.processData(responseResult);
									} catch (Exception e) {
										e.printStackTrace();
										if (callBack != null) {
											callBack.onError();
										}
									}
								}

							}
							// Runs after the callback, and also when callBack is null.
							LogUtils.e(responseInfo.result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							if (callBack != null) {
								callBack.onError();
							}
						}
					}


					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT).show();
						if (callBack != null) {
							callBack.onFailure(error, msg);
						}
					}

				});

	}

	public static abstract class DataCallback {
		
		public void onNetFailed() {

		}

		public void onError() {

		}

		public void onFailure(HttpException error, String msg) {

		}

		public abstract void processData(Response response) throws Exception;

	}

}
