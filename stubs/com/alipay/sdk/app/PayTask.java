// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), in place of the Alipay app and
// its billing service. pay() answers at once, in Alipay's result format
// "resultStatus={..};memo={..};result={..}". By default the payment is not made: resultStatus
// 6001 (the user cancelled). Only a test's own call of setTestResult("9000") makes it answer
// paid. Like the real call, pay() must not run on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private static volatile String testResultStatus = "6001";

	/**
	 * For tests only: the resultStatus pay() answers with: "9000" paid, "8000" being processed,
	 * "4000" failed, "6001" cancelled (the default; null restores it).
	 */
	public static void setTestResult(String resultStatus) {
		testResultStatus = resultStatus == null ? "6001" : resultStatus;
	}

	/**
	 * The activity is ignored here, while the SDK's PayTask uses it to show payment.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = testResultStatus;
		Log.d("PayTask", "pay " + orderInfo + " -> " + status);
		String memo;
		String result = "";
		if ("9000".equals(status)) {
			memo = "";
			result = orderInfo + "&success=\"true\"";
		} else if ("8000".equals(status)) {
			memo = "正在处理中";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else {
			memo = "订单支付失败";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
