/*
 * Binds one order per row with its store, number, status, totals and a nested goods list, then
 * chooses the row's action buttons from displayStatus through getType. Clicks on the row body or
 * on the nested goods go to gotoOrderDetail. Cancel, delete and comment are handed to the page's
 * OperationListener after a confirmation dialog where one is shown. Payment runs here: pay builds
 * the request, PayUtils shows the channel dialog, request signs and sends it, and a successful
 * WeChat or Alipay result opens OrderResultActivity and calls paySuccess. The host must be an
 * Activity, because detail pages are started for a result.
 */
package com.norbetro.adapter.myorders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbetro.R;
import com.norbetro.activity.LogisticsDetailsActivity;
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
import com.norbetro.uitls.PayUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.MyListview;
import com.norbetro.wxapi.WXPayEntryActivity;

import java.util.List;

/**
 * 全部订单列表：门店、订单号、状态、商品列表、件数合计，底部按钮随displayStatus变化（与订单详情一致）：
 * 1 待支付：取消订单 + 支付（有下架商品时支付置灰并提示）；2/4/5 待收货：查看物流；
 * 6 待评价：查看物流 + 去评价（已评价时只有查看物流）；其他：删除订单。
 * 取消、删除、评价交给页面的OperationListener，支付在这里完成后回调paySuccess。
 * 点击订单内容按orderType打开订单详情（请求码189）。
 */
public class AllOrderListViewAdapter extends BaseAdapter {
	/**
	 * These are internal row categories returned by getType and switched on in getView; they are
	 * not the server's displayStatus values.
	 */
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_WAIT_PAY = 1;
	private static final int TYPE_WAIT_RECIVE = 2;
	private static final int TYPE_WAIT_COMMENT = 3;

	private Activity context;
	private LayoutInflater inflater;
	private List<OrderModle> list;
	/**
	 * May be null; every callback site checks it, so cancel, delete, comment and payment success
	 * then do nothing beyond their dialog or result page.
	 */
	private OperationListener listener;

	public AllOrderListViewAdapter(Activity context, List<OrderModle> list, OperationListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_order_row, null);
			holder = new ViewHolder();
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ilv_goods = (MyListview) convertView.findViewById(R.id.ilv_goods);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderModle order = list.get(position);
		// A null order returns the row as inflated or recycled, without rebinding any field or
		// listener.
		if (order == null) {
			return convertView;
		}

		holder.tv_storeName.setText(order.vendorName == null ? "" : order.vendorName);
		holder.tv_orderNumber.setText(order.orderNo == null ? "" : order.orderNo);
		holder.tv_status.setText(order.statusDesc == null ? "" : order.statusDesc);
		if (order.details != null) {
			// Counts detail entries, not units: two products bought three times each still show
			// 共2件, followed by payAmount as-is.
			holder.tv_total.setText("共" + order.details.size() + "件  合计：" + order.payAmount + "元");
		} else {
			holder.tv_total.setText("");
		}
		// A new nested adapter on every bind keeps the goods list in step with this order even
		// when the row view is recycled.
		holder.ilv_goods.setAdapter(new WaitReceiveItemOrderListViewAdapter(context, order.details));
		// The nested list items and ll_content both open the same detail page, so a tap anywhere
		// on the order body has the same effect.
		holder.ilv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				gotoOrderDetail(order);
			}
		});
		holder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOrderDetail(order);
			}
		});

		// 先恢复默认外观，避免复用行带着上一行的状态
		holder.tv_remind.setVisibility(View.GONE);
		holder.tv_left.setVisibility(View.GONE);
		holder.tv_right.setVisibility(View.VISIBLE);
		// Clearing the listeners matters because a recycled row that had 支付 bound would otherwise
		// keep paying for the old order when the new branch attaches nothing, as in the
		// out-of-stock case.
		holder.tv_left.setOnClickListener(null);
		holder.tv_right.setOnClickListener(null);
		holder.tv_right.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_red));
		holder.tv_right.setTextColor(context.getResources().getColor(R.color.text_red));

		switch (getType(order)) {
		case TYPE_WAIT_PAY:
			holder.tv_left.setVisibility(View.VISIBLE);
			holder.tv_left.setText("取消订单");
			holder.tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showCartDeleteDialog(context, "提醒", "是否要取消该订单", true,
							new DialogUtils.ConfirmListener() {
								@Override
								public void confirmClick() {
									if (listener != null) {
										listener.cancleOrderClick(order.orderId);
									}
								}
							});
				}
			});
			holder.tv_right.setText("支付");
			// When an item is out of stock, the button turns grey, tv_remind is shown and no click
			// listener is attached, so tapping 支付 does nothing.
			if (order.isOutOfStock()) {
				holder.tv_remind.setVisibility(View.VISIBLE);
				holder.tv_right.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_grey));
				holder.tv_right.setTextColor(context.getResources().getColor(R.color.text_grey));
			} else {
				holder.tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pay(order);
					}
				});
			}
			break;
		case TYPE_WAIT_RECIVE:
			holder.tv_right.setText("查看物流");
			holder.tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLogistics(order);
				}
			});
			break;
		case TYPE_WAIT_COMMENT:
			// A null or 0 commentStatus counts as not yet commented and shows both 查看物流 and 去评价;
			// any other value, for example 1, keeps only 查看物流 on the right button.
			if (order.commentStatus != null && order.commentStatus != 0) {
				holder.tv_right.setText("查看物流");
				holder.tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoLogistics(order);
					}
				});
			} else {
				holder.tv_left.setVisibility(View.VISIBLE);
				holder.tv_left.setText("查看物流");
				holder.tv_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoLogistics(order);
					}
				});
				holder.tv_right.setText("去评价");
				holder.tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.commentClick(order);
						}
					}
				});
			}
			break;
		// Covers TYPE_OTHER, meaning every displayStatus outside 1, 2, 4, 5 and 6, such as 3 or 7.
		default:
			holder.tv_right.setText("删除订单");
			holder.tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showCartDeleteDialog(context, "提醒", "是否要删除该订单", true,
							new DialogUtils.ConfirmListener() {
								@Override
								public void confirmClick() {
									if (listener != null) {
										listener.deletetClick(order.orderId);
									}
								}
							});
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * displayStatus：1待支付；2、4、5待收货；6待评价；其他只能删除
	 */
	private int getType(OrderModle order) {
		// The checks run in order and do not overlap; for example, 5 gives TYPE_WAIT_RECIVE and 3
		// falls through to TYPE_OTHER.
		if (order.displayStatus == 1) {
			return TYPE_WAIT_PAY;
		}
		if (order.displayStatus == 2 || order.displayStatus == 4 || order.displayStatus == 5) {
			return TYPE_WAIT_RECIVE;
		}
		if (order.displayStatus == 6) {
			return TYPE_WAIT_COMMENT;
		}
		return TYPE_OTHER;
	}

	private void gotoOrderDetail(OrderModle order) {
		// A null orderType or any value other than 1 or 2 opens nothing. Type 1 opens the standard
		// detail page and type 2 the contract detail page; both pass orderId and use request code
		// 189, which the host Activity receives in onActivityResult.
		if (order.orderType == null) {
			return;
		}
		if (order.orderType == 1) {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("orderId", order.orderId);
			context.startActivityForResult(intent, 189);
		} else if (order.orderType == 2) {
			Intent intent = new Intent(context, OrderDetailByContractActivity.class);
			intent.putExtra("orderId", order.orderId);
			context.startActivityForResult(intent, 189);
		}
	}

	private void gotoLogistics(OrderModle order) {
		Intent intent = new Intent(context, LogisticsDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole OrderModle travels as a Serializable extra, so it and all its nested field
		// types must be serialisable at runtime.
		bundle.putSerializable("order", order);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 选择微信或支付宝支付该订单，支付成功后打开支付结果页并回调paySuccess
	 */
	private void pay(final OrderModle order) {
		final OrderPayALiRequestModle modle = new OrderPayALiRequestModle();
		// getOrderIds supplies the id array, and wxPayOnClick reads its first element, so the
		// array must hold at least one id.
		modle.orderIds = order.getOrderIds();
		modle.createIp = PayUtils.getLocalIpAddress(context);
		// The same nonce goes into the request body and into PayUtils.wxPay, so the request and
		// the client-side WeChat call use one value.
		final String radom = PayUtils.genNonceStr();
		modle.nonceStr = radom;
		// Without a logged-in user, userId stays unset and the request is still sent.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Shared by both channels: only a successful payment reaches OrderResultActivity and
		// paySuccess, and a failure does nothing here.
		final PayUtils.PayResultListener resultListener = new PayUtils.PayResultListener() {
			@Override
			public void onSuccess() {
				gotoOrderResultActivity(order.orderId);
				if (listener != null) {
					listener.paySuccess();
				}
			}

			@Override
			public void onFailed() {
			}
		};
		// The dialog's own result listener is empty, so outcomes arrive only through
		// resultListener once a channel is chosen; payAmount is passed as the order amount.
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
				// Stores the first order id in a static field of WXPayEntryActivity before the
				// request is sent; the field is process-wide, so a later payment overwrites it.
				WXPayEntryActivity.orderId = modle.orderIds[0];
				request("http://203.0.113.10:9102/orderpay/weixinpay.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult) throws Exception {
						// On success, mobileBodyStr is parsed into WXModle and handed to
						// PayUtils.wxPay. Otherwise the server message is shown as a toast, and
						// the appended empty string turns a null message into the text null
						// instead of throwing.
						if (serviceResult.isOk()) {
							Gson gson = new GsonBuilder().create();
							WXModle wxModle = gson.fromJson(serviceResult.mobileBodyStr, WXModle.class);
							PayUtils.wxPay(context, wxModle, resultListener, radom);
						} else {
							Utils.showToast(context, serviceResult.mobileHead.message + "");
						}
					}
				});
			}

			@Override
			public void aLiPayOnClick() {
				request("http://203.0.113.10:9102/orderpay/alipay.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult) throws Exception {
						// Same flow as WeChat: the body is parsed into AlipayModle for
						// PayUtils.aliPay, otherwise the message is shown as a toast.
						if (serviceResult.isOk()) {
							Gson gson = new GsonBuilder().create();
							AlipayModle alipayModle = gson.fromJson(serviceResult.mobileBodyStr, AlipayModle.class);
							PayUtils.aliPay(context, alipayModle, resultListener);
						} else {
							Utils.showToast(context, serviceResult.mobileHead.message + "");
						}
					}
				});
			}
		}, order.payAmount, 0.0);
	}

	/**
	 * 带token的请求：token按发送的JSON计算（与RequestUtils相同的只含@Expose字段的Gson）
	 */
	private void request(String url, Object obj, RequestUtils.DataCallback callBack) {
		// obj is serialised twice, once here for the token and once when RequestUtils builds the
		// body, and the token only matches if both use the same Gson settings; changing one side
		// requires changing the other.
		String jsonStr = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
		// The token goes into the URL built by HttpUtil.getUrl, while obj itself is passed
		// unchanged to RequestUtils with the callback.
		RequestUtils.request(context, HttpUtil.getUrl(url, HttpUtil.getToken(jsonStr)), obj, callBack);
	}

	private void gotoOrderResultActivity(int orderId) {
		Intent intent = new Intent(context, OrderResultActivity.class);
		intent.putExtra("orderType", 1);
		intent.putExtra("orderResult", 1);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payListFlag", true);
		context.startActivity(intent);
	}

	public static class ViewHolder {
		public LinearLayout ll_content;
		public TextView tv_storeName;
		public TextView tv_orderNumber;
		public TextView tv_status;
		public MyListview ilv_goods;
		public TextView tv_total;
		public TextView tv_remind;
		public TextView tv_left;
		public TextView tv_right;
	}

	/**
	 * 行内按钮的操作，由订单列表页面实现
	 */
	public interface OperationListener {
		/** 支付成功 */
		public void paySuccess();

		/** 删除订单 */
		public void deletetClick(int orderId);

		/** 去评价 */
		public void commentClick(OrderModle orderModle);

		/** 取消订单 */
		public void cancleOrderClick(int orderId);
	}
}
