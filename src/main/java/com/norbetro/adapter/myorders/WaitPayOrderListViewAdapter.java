/*
 * Binds a list of unpaid orders to rows, each showing store name, order number, item count with
 * total, a nested goods list, and cancel and pay buttons. Pressing pay builds an
 * OrderPayALiRequestModle, opens a pay-type dialog through PayUtils, fetches payment data with
 * getWXPayData or getAliPayData, and hands that data to PayUtils. On reported success it opens
 * OrderResultActivity and removes the paid row. Both fetch methods post JSON through
 * netRequestHaveToken, which splits the reply into MobileHead and MobileBody for a DataCallback.
 * The shared payClickPosition field links the clicked row to the later removal, while cancelling
 * is left to the owner's listener after a confirmation dialog.
 */
package com.norbetro.adapter.myorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norbetro.R;
import com.norbetro.activity.OrderDetailActivity;
import com.norbetro.activity.OrderDetailByContractActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.PayUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.MyListview;
import com.norbetro.wxapi.WXPayEntryActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list reference is kept as given, so rows removed by removeAndUpdate also disappear from the
 * caller's list object.
 */
public class WaitPayOrderListViewAdapter extends BaseAdapter {


	/**
	 * 取消订单事件接口
	 */
	public static abstract class CanleOrderClickListener {
		/**
		 * Receives the row position only after the user confirms the dialog; the adapter does not
		 * remove the row itself, so the owner must update the list and refresh.
		 */
		public abstract void onClick(int position);
	}
	
	public static abstract class OrderCheckedChangeListener {
		public abstract void onChange();
	}

	private CanleOrderClickListener listener;
	private LayoutInflater inflater;
	private List<OrderModle> list;
	private Activity context;

	private DisplayImageOptions options;
	final IWXAPI msgApi;
	PayReq req;
	private StringBuffer sb;
	private Integer isLiked;

	public WaitPayOrderListViewAdapter(Activity context,
			List<OrderModle> list, CanleOrderClickListener listener) {
		super();
		this.listener = listener;
		this.context = context;
		// Falls back to the launcher icon for empty or failed image URIs, caches in memory and on
		// disk, and decodes as RGB_565 at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置图片加载或解码过程中发生错误显示的图片。
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		inflater = LayoutInflater.from(context);
		this.list = list;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		sb = new StringBuffer();
	}

	@Override
	public int getCount() {

		// A null list yields zero rows instead of a NullPointerException.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; otherwise the ViewHolder stored
		// as the tag is reused. Because views are recycled, every bind below must set visibility,
		// colours and listeners again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_waitpay_list, null);
			holder = new ViewHolder();

			holder.tv_storeName = (TextView) convertView
					.findViewById(R.id.tv_storeName);
			holder.tv_total = (TextView) convertView
					.findViewById(R.id.tv_total);
			holder.tv_cancle = (TextView) convertView
					.findViewById(R.id.tv_cancle);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);

			holder.ilv_goods = (MyListview) convertView
					.findViewById(R.id.ilv_goods);
			holder.tv_remind = (TextView) convertView
					.findViewById(R.id.tv_remind);
			holder._rl_top = (RelativeLayout) convertView
					.findViewById(R.id.rl_top);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.tv_orderNumber =  (TextView) convertView
					.findViewById(R.id.tv_orderNumber);
			
			holder.cbshop = (CheckBox)convertView.findViewById(R.id.cbshop);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderModle order = list.get(position);

		boolean outOfStockFlag = order.isOutOfStock();
		// Out-of-stock orders show the remind text and a grey pay button. The click listener is
		// cleared here because a recycled row may still carry the one set for an in-stock order.
		if (outOfStockFlag) {
			holder.tv_remind.setVisibility(View.VISIBLE);
			holder.tv_pay.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_btn_grey));
			holder.tv_pay.setOnClickListener(null);
			holder.tv_pay.setTextColor(context.getResources().getColor(
					R.color.text_grey));
		} else {
			holder.tv_remind.setVisibility(View.GONE);
			holder.tv_pay.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_btn_red));
			holder.tv_pay.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			holder.tv_pay.setTextColor(context.getResources().getColor(
					R.color.text_red));
			// The listener captures position and reads list.get(position) on click, so it acts on
			// whatever order sits at that index when tapped.
			holder.tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final OrderModle obj = list.get(position);
					final OrderPayALiRequestModle modle = new OrderPayALiRequestModle();
					// The whole orderIds array goes into the request, while only its first element
					// is used for the result lookup below.
					modle.orderIds = obj.getOrderIds();
					
					modle.createIp = PayUtils.getLocalIpAddress(context);
					// One nonce is used twice: it is sent in the request model and later passed to
					// PayUtils.wxPay, so both steps share the same value.
					final String radom = PayUtils.genNonceStr();
					modle.nonceStr = radom;
					
					// The dialog gets order.payAmount and 0.0 as its amounts, and the chosen pay
					// type calls one of the two listener methods below.
					PayUtils.showPayDialog(context, new PayUtils.PayResultListener() {
						@Override
						public void onSuccess() {
						}
						@Override
						public void onFailed() {
						}
					}, new PayUtils.PayTypeChooseListener() {						
						@Override
						public void wxPayOnClick() {
							// Stores the first order id in a static field of WXPayEntryActivity
							// before the request is sent, so it is already set when payment data
							// returns.
							WXPayEntryActivity.orderId = modle.orderIds[0];
							getWXPayData(new WXPayListener() {						
								@Override
								public void onSuccess(WXModle wxModle) {
									// payClickPosition is recorded only after payment data
									// arrives, which is the value removeAndUpdate later checks.
									payClickPosition = position;
									PayUtils.wxPay(context, wxModle, new PayUtils.PayResultListener() {
										
										@Override
										public void onSuccess() {
											// The orderId is read before removeAndUpdate runs,
											// because removal shifts later rows and
											// list.get(position) would then return another order
											// or throw.
											gotoOrderResultActivity(context, 1, 1, list.get(position).orderId);
											removeAndUpdate();
										}
										
										@Override
										public void onFailed() {
											
										}
									},radom);
								}
								
								@Override
								public void onFailure() {									
								}
							},modle);
						}
						
						@Override
						public void aLiPayOnClick() {
							// A server-side failure only produces a toast inside getAliPayData;
							// the onFailure below is never called by it.
							getAliPayData(new AliPayListener(){								
								@Override
								public void onSuccess(AlipayModle alipayModle) {
									payClickPosition = position;
									PayUtils.aliPay(context, alipayModle, new PayUtils.PayResultListener() {
										
										@Override
										public void onSuccess() {
											// Same order of steps as the WX path: open the result
											// screen with the current row's orderId, then remove
											// that row.
											gotoOrderResultActivity(context, 1, 1, list.get(position).orderId);
											removeAndUpdate();
										}
										
										@Override
										public void onFailed() {
											
										}
									});
								}
								
								@Override
								public void onFailure() {									
								}							
							},modle);
						}
					}, order.payAmount, 0.0);
				}
			});
		}
		
		order.getOrderIds();
		
		// Tapping cancel first shows a confirmation dialog; listener.onClick(position) runs only
		// on confirm and only if a listener was given.
		holder.tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				DialogUtils.showCartDeleteDialog(context, "提醒", "是否要取消该订单",
						true, new DialogUtils.ConfirmListener() {
							@Override
							public void confirmClick() {
								if (listener != null) {
									listener.onClick(position);
								}
							}
						});
			}
		});

			if (order != null) {
			if (null != order.details) {
				// With three details and payAmount 59.9 the label reads "共3件  合计：59.9元"; a null
				// details list leaves the label empty.
				holder.tv_total.setText("共" + order.details.size() + "件  合计：" + order.payAmount + "元");
			} else {
				holder.tv_total.setText("");
			}
			holder.tv_storeName.setText(order.vendorName + "");
			holder.tv_orderNumber.setText(order.orderNo + "");
			// A new nested adapter is created on every bind, so the goods list always matches this
			// row even when the view is recycled.
			holder.ilv_goods.setAdapter(new WaitReceiveItemOrderListViewAdapter(context, order.details));
			holder.ilv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					
					// position2 is not used, so tapping any goods item opens the whole order.
					// orderType 1 opens OrderDetailActivity and 2 opens
					// OrderDetailByContractActivity, both with request code 189; any other value
					// does nothing.
					if(list.get(position).orderType.intValue() == 1)
					{
						Intent intent = new Intent(context,
								OrderDetailActivity.class);
						intent.putExtra("orderId",list.get(position).orderId);
						context.startActivityForResult(intent,
								189);
					}
					else if(list.get(position).orderType.intValue() == 2)
					{
						Intent intent = new Intent(context,
								OrderDetailByContractActivity.class);
						intent.putExtra("orderId",list.get(position).orderId);
						context.startActivityForResult(intent,
								189);
						
					}
				}
			});
			
			// Uses the same type-based routing as the goods list, so tapping the content area or a
			// goods item leads to the same screen.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(list.get(position).orderType.intValue() == 1)
	                {
	                    Intent intent = new Intent(context,
	                            OrderDetailActivity.class);
	                    intent.putExtra("orderId",list.get(position).orderId);
	                    context.startActivityForResult(intent,
	                            189);
	                }
	                else if(list.get(position).orderType.intValue() == 2)
	                {
	                    Intent intent = new Intent(context,
	                            OrderDetailByContractActivity.class);
	                    intent.putExtra("orderId",list.get(position).orderId);
	                    context.startActivityForResult(intent,
	                            189);
	                }
	            }
	        });
			
		}
		return convertView;
	}
	
	/**
	 * Reads the IPv4 address of the current Wi-Fi connection; if any exception is thrown it
	 * returns a message text plus the exception message instead of an address.
	 */
	public static String getLocalIpAddress(Context context){
        String ipaddress = "";
        try {
            WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);    
            WifiInfo wifiInfo=wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ipaddress = int2ip(ipAddress);      //转换整型的ip值
        } catch (Exception er) {
            ipaddress = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + er.getMessage();
        }
        return ipaddress;
    }
    
    public static String int2ip(int ipInt) 
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
	
	private void removeAndUpdate() {
		// The bounds check stops a stale index from removing the wrong row or throwing. With
		// payClickPosition 2 and three orders, index 2 is removed; if the list has shrunk to two,
		// nothing happens.
		if(payClickPosition != -1 && list.size() > payClickPosition)
		{
			list.remove(payClickPosition);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches row views so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
		public TextView tv_storeName, tv_total, tv_cancle, tv_pay,tv_remind,tv_orderNumber;
		public MyListview ilv_goods;
		public RelativeLayout _rl_top;
		public WaitReceiveItemOrderListViewAdapter adapter;
		public LinearLayout ll_content;
		public CheckBox  cbshop ;
	}
	
	protected Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	public AlertDialog progressDialog;

	/**
	 * Posts obj as UTF-8 JSON. A reply that parses as a JSON object is split into a parsed
	 * MobileHead and a raw MobileBody string for processData. A reply that is not JSON shows a
	 * toast and calls onError, and a network failure shows the network_fail text without calling
	 * the callback.
	 */
	public void netRequest(final String url, final Object obj, final RequestUtils.DataCallback callBack) {
		showDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		String jsonStr = gson.toJson(obj);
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
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						// optString returns an empty string when the key is absent, so a missing
						// head or body does not raise JSONException here.
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
						}.getType());
						String mobileBodyStr = jsonObject.optString("MobileBody");
						responseResult.mobileHead=mobileHead;
						responseResult.mobileBodyStr=mobileBodyStr;
							try {
								// Exceptions thrown by the callback are printed and swallowed, so
								// they never reach the JSON error branch or onError.
								callBack.processData(responseResult);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					LogUtils.i(responseInfo.result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeDialog();
			String str = context.getResources().getString(R.string.network_fail);
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Same request and reply handling as the method above, but it opens no dialog first, and on
	 * network failure it shows a short network-state toast.
	 */
	public void netRequest(final String url, final Object obj, final RequestUtils.DataCallback callBack,boolean showDialog) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		String jsonStr = gson.toJson(obj);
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
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
						}.getType());
						String mobileBodyStr = jsonObject.optString("MobileBody");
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
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT)
				.show();
			closeDialog();
			}
		});
	}
	
	/**
	 * Same flow as netRequest, except the final URL is rebuilt from a token and the dialog is
	 * shown only when showDialog is true.
	 */
	public void netRequestHaveToken(final String url,Object obj, final RequestUtils.DataCallback callBack,boolean showDialog) {
		if (showDialog) {
			showDialog();
		}
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonStr = gson.toJson(obj);    
        // The token is derived from the exact JSON text that is posted below, so the body must be
        // serialized before the token and must not change afterwards.
        String token = HttpUtil.getToken(jsonStr);
        String u = HttpUtil.getUrl(url, token);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		Log.e("url", u + "");
		Log.e("jsonStr", jsonStr + "");
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST, u, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				String response = new String(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						Response responseResult = new Response();
						String mobileHeadStr = jsonObject.optString("MobileHead");
						MobileHead mobileHead = gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
						}.getType());
						String mobileBodyStr = jsonObject.optString("MobileBody");
						responseResult.mobileHead=mobileHead;
						responseResult.mobileBodyStr=mobileBodyStr;
							try {
								callBack.processData(responseResult);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					LogUtils.e(responseInfo.result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_LONG).show();
					callBack.onError();
				}
			}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT)
				.show();
			closeDialog();
			
			}
		});
	}
	public void showDialog() {
	
	
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so calling it after every reply when
	 * nothing was shown does nothing.
	 */
	public void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	// 微信支付结果回调类
	public abstract class WXPayListener {
		/**
		 * Receives the server's payment data parsed into WXModle.
		 */
		public abstract void onSuccess(WXModle wxModle);

		public abstract void onFailure();
	}
	
	/**
	 * -1 means no pay click has received payment data yet. The field is not reset after removal.
	 */
	private int payClickPosition = -1;
	
	// 阿里支付结果回调类
	public abstract class AliPayListener {
		public abstract void onSuccess(AlipayModle alipayModle);

		public abstract void onFailure();
	}
	
	// 支付宝支付
	public void getAliPayData(final AliPayListener listener,OrderPayALiRequestModle modle) {
		// When a user is logged in, userId is copied into the model; otherwise modle.userId is
		// left as it was.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
        
		// Posts through the token path with the dialog flag set. On success the body is parsed
		// with a plain Gson, so every matching AlipayModle field is filled, not only @Expose ones.
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/alipay.htm", modle,new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				// When isOk() is false, the server's head message is shown as a toast and the
				// listener is not called at all.
				if (serviceResult.isOk()) {
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						AlipayModle orderConfirm = gson.fromJson(
								serviceResult.mobileBodyStr, AlipayModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					Utils.showToast(context, serviceResult.mobileHead.message
							+ "");
				}
				}
		}, true);
	}
	// 微信支付
	public void getWXPayData(final WXPayListener listener,OrderPayALiRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
        
		// Same steps as getAliPayData against the second payment endpoint, with the body parsed
		// into WXModle.
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/weixinpay.htm", modle,new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						WXModle orderConfirm = gson.fromJson(
								serviceResult.mobileBodyStr, WXModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					Utils.showToast(context, serviceResult.mobileHead.message
							+ "");
				}
				}
		}, true);
	}
	
	/**
	 * Starts the result screen with plain startActivity, not for result, and always sets
	 * payListFlag to true next to the given type, result and order id.
	 */
	public void gotoOrderResultActivity(Context context,int orderType,int orderResult,int orderId)
	{
		Intent intent = new Intent(context, OrderResultActivity.class);
		intent.putExtra("orderType", orderType);
		intent.putExtra("orderResult", orderResult);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payListFlag", true);
		context.startActivity(intent);
	}
	
}
