/*
 * Shows a fixed terms-of-service page. The HTML is a constant string loaded into the WebView in
 * logicDispose, so nothing is fetched from a url. No link or title handling is installed, unlike
 * the url-driven web page.
 */
package com.norbetro.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;

/**
 * 服务条款（注册页面的“示例商城服务条款”）
 */
public class WebUrlActvity extends BaseActivity {

	private RelativeLayout _rl_left;
	private TextView _tv_title;
	private WebView _webView;

	/**
	 * 服务条款内容
	 */
	private static final String AGREEMENT_HTML = "<html><head><meta charset=\"utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
			+ "<body style=\"color:#333333;font-size:15px;line-height:1.6;padding:8px;\">"
			+ "<h3 style=\"text-align:center;\">示例商城服务条款</h3>"
			+ "<p>欢迎使用示例商城。注册并使用本应用即表示您同意以下条款。</p>"
			+ "<p><b>一、账号</b><br/>您应使用本人手机号注册，妥善保管账号和密码，通过您的账号进行的操作视为您本人的行为。</p>"
			+ "<p><b>二、商品与订单</b><br/>商品价格、库存以下单时页面显示为准。订单提交后，门店将按您选择的配送方式和时间为您服务。</p>"
			+ "<p><b>三、支付与售后</b><br/>您可选择在线支付或货到付款。商品的退换货及维修按本应用售后服务的说明办理。</p>"
			+ "<p><b>四、个人信息</b><br/>我们仅为完成订单、配送和售后服务而使用您的手机号、收货地址等信息，不会向无关第三方提供。</p>"
			+ "<p><b>五、其他</b><br/>本条款如有修改，将在本应用内公布。如有疑问，请通过“意见反馈”与我们联系。</p>"
			+ "</body></html>";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_web_url);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_webView = (WebView) findViewById(R.id.wv_content);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		_tv_title.setText("服务条款");
		// A null base URL with explicit utf-8 encoding renders the constant text; its viewport
		// meta tag makes the page fit the device width.
		_webView.loadDataWithBaseURL(null, AGREEMENT_HTML, "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so it does not outlive the activity.
		_webView.destroy();
		super.onDestroy();
	}
}
