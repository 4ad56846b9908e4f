/*
 * Handles online payment: a dialog picks Alipay or WeChat, and each path reports to a
 * PayResultListener. The Alipay path builds and RSA-signs the order string, runs PayTask on a new
 * thread and posts the parsed status back to the main looper. The WeChat path sends a PayReq and
 * keeps the listener in a static field until onWXPayResult passes on the reply, so only one WeChat
 * payment can be pending; a second wxPay call replaces the stored listener.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.WXModle;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * 在线支付：选择支付方式的对话框、支付宝支付、微信支付。
 * 支付宝的支付调用在后台线程执行，结果在主线程通知 PayResultListener；
 * 微信支付的结果由微信回调 WXPayEntryActivity，再经 onWXPayResult 通知发起支付时的 PayResultListener。
 */
public class PayUtils {

	/** 微信开放平台的 AppID（与 LoginActivity 相同的占位值） */
	public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Static handler on the main looper, used to bring Alipay results back from the worker thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 正在等待微信回调的支付结果监听 */
	private static PayResultListener wxPayResultListener;

	/**
	 * 支付结果监听
	 */
	public interface PayResultListener {
		public void onSuccess();

		public void onFailed();
	}

	/**
	 * 支付方式选择监听
	 */
	public interface PayTypeChooseListener {
		public void wxPayOnClick();

		public void aLiPayOnClick();
	}

	/**
	 * 显示选择支付方式的对话框（支付宝 / 微信）。取消对话框时通知 resultListener.onFailed()。
	 *
	 * @param onlinePay 线上支付金额
	 * @param cashPay   货到付款金额
	 */
	public static void showPayDialog(Activity activity, final PayResultListener resultListener,
			final PayTypeChooseListener chooseListener, double onlinePay, double cashPay) {
		// Amounts use two decimals; 12.5 online with 0 cash gives the title "选择支付方式（线上支付：¥12.50）",
		// because the cash part is added only when it is above zero.
		String title = "选择支付方式（线上支付：¥" + formatMoney(onlinePay);
		if (cashPay > 0) {
			title += "，货到付款：¥" + formatMoney(cashPay);
		}
		title += "）";
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(new String[] { "支付宝", "微信" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Item 0 is Alipay and any other index is WeChat, following the order of
						// the items array.
						if (which == 0) {
							chooseListener.aLiPayOnClick();
						} else {
							chooseListener.wxPayOnClick();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// cancel rather than dismiss, so the OnCancelListener below fires and the
						// caller gets onFailed; the back key takes the same path.
						d.cancel();
					}
				})
				.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (resultListener != null) {
					resultListener.onFailed();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 支付宝支付：按服务端返回的订单信息生成支付串，在后台线程调用支付宝，结果在主线程回调。
	 */
	public static void aliPay(final Activity activity, AlipayModle modle, final PayResultListener listener) {
		// The order string is built and signed on the calling thread before the worker starts.
		final String payInfo = buildAliPayInfo(modle);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
				// thread.
				String result = new PayTask(activity).pay(payInfo, true);
				// The result is a list of key={value} parts separated by ';'; a part
				// resultStatus={9000} yields 9000.
				final String resultStatus = getAliResultValue(result, "resultStatus");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only 9000 counts as success; 8000 (shown as awaiting confirmation) and
						// 6001 (shown as cancelled) still end in onFailed.
						if ("9000".equals(resultStatus)) {
							Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
							listener.onSuccess();
						} else {
							if ("8000".equals(resultStatus)) {
								Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
							} else if ("6001".equals(resultStatus)) {
								Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
							}
							listener.onFailed();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 微信支付：向微信发送支付请求。微信未安装或请求发送失败时直接通知 onFailed，
	 * 否则等待 WXPayEntryActivity 收到微信的支付结果。
	 */
	public static void wxPay(Activity activity, WXModle modle, PayResultListener listener, String nonceStr) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		// Checked before the listener is stored, so a missing WeChat app fails at once without
		// leaving a pending listener.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "没有检测到微信客户端，请安装后再试", Toast.LENGTH_SHORT).show();
			listener.onFailed();
			return;
		}
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = modle.mchId;
		req.prepayId = modle.prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		// Unix time in seconds: milliseconds divided by 1000, truncated.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.sign = modle.tradeCode;
		// Stored before sendReq because the reply may come through WXPayEntryActivity at any later
		// time; it is cleared again when the request cannot be sent.
		wxPayResultListener = listener;
		if (!api.sendReq(req)) {
			wxPayResultListener = null;
			Toast.makeText(activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
			listener.onFailed();
		}
	}

	/**
	 * 由 WXPayEntryActivity 调用：把微信返回的支付结果（errCode 0 为成功）交给发起支付时的监听。
	 */
	public static void onWXPayResult(Context context, int errCode) {
		// Read and cleared in one step so each stored listener is notified at most once.
		PayResultListener listener = wxPayResultListener;
		wxPayResultListener = null;
		// errCode 0 is success, -2 is shown as a cancel, and every other code is a failure.
		if (errCode == 0) {
			Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
		} else if (errCode == -2) {
			Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
		}
		// The toast above shows even when no listener is pending.
		if (listener != null) {
			if (errCode == 0) {
				listener.onSuccess();
			} else {
				listener.onFailed();
			}
		}
	}

	/**
	 * 生成随机字符串（32位）
	 */
	public static String genNonceStr() {
		Random random = new Random();
		// The seed joins a random int below 10000 with System.nanoTime; its MD5 gives 32 hex
		// characters.
		String seed = String.valueOf(random.nextInt(10000)) + System.nanoTime();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(seed.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps the signed byte to 0–255 so %02x always prints exactly two digits.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the raw seed is returned; it is made only of digits and its length
			// is not fixed at 32.
			return seed;
		}
	}

	/**
	 * 本机的 IPv4 地址（取不到时为 127.0.0.1）
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4; the first non-loopback one found wins, so
					// interface order decides when several exist.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}

	private static String formatMoney(double money) {
		// Locale.US forces '.' as the decimal separator whatever the device locale; 3 becomes
		// "3.00".
		return String.format(Locale.US, "%.2f", money);
	}

	/**
	 * 支付宝支付串：订单信息加上用服务端给出的私钥做的 RSA 签名
	 */
	private static String buildAliPayInfo(AlipayModle modle) {
		// Each value is wrapped in double quotes and joined with '&'; subject fills both subject
		// and body, and a null totalpay is sent as 0.00.
		String orderInfo = "partner=\"" + modle.partner + "\""
				+ "&seller_id=\"" + modle.seller + "\""
				+ "&out_trade_no=\"" + modle.outtradeno + "\""
				+ "&subject=\"" + modle.subject + "\""
				+ "&body=\"" + modle.subject + "\""
				+ "&total_fee=\"" + formatMoney(modle.totalpay == null ? 0 : modle.totalpay) + "\""
				+ "&notify_url=\"" + modle.notifyurl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
		// If signing throws, the error is logged and an empty sign value is sent.
		String sign = "";
		try {
			// rsaprivate is decoded from Base64 as a PKCS#8 key spec and turned into an RSA
			// private key.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(modle.rsaprivate, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(orderInfo.getBytes("UTF-8"));
			// The Base64 signature is URL-encoded because '+', '/' and '=' would otherwise be
			// misread inside the parameter string.
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			LogUtils.e("PayUtils", "支付宝订单签名失败：" + e);
		}
		// sign and sign_type are appended after the signed text, since the signature covers only
		// orderInfo.
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	private static String getAliResultValue(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Removes the key, the "={" and the closing "}"; with key resultStatus, the part
				// resultStatus={6001} gives 6001.
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
