package com.norbetro.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;

/**
 * 没有传标题的网页（话费充值）：显示extra "url"的网页，标题栏显示网页自己的标题
 */
public class WebNoTittleActvity extends BaseActivity {

	private RelativeLayout _rl_left;
	private TextView _tv_title;
	private WebView _webView;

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
		setContentView(R.layout.activity_web_notittle);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_webView = (WebView) findViewById(R.id.wv_content);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setDomStorageEnabled(true);
		_webView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		// 充值页面的跳转都留在本页面内
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					_tv_title.setText(title);
				}
			}
		});
	}

	@Override
	public void logicDispose() {
		String url = getIntent().getStringExtra("url");
		if (url != null && url.length() > 0) {
			_webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && _webView.canGoBack()) {
			_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		_webView.destroy();
		super.onDestroy();
	}
}
