/*
 * Shows the current user's points page in a WebView and keeps all navigation inside that WebView.
 * The page can close the screen by calling goBack on the JavaScript object registered under that
 * name. The hardware back key steps back through the WebView's history before it leaves the
 * screen.
 */
package com.norbetro.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.controler.activitycontroller.MyIntegrationActivityController;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyIntegrationActvity extends MyIntegrationActivityController {
	// 界面控件
	private RelativeLayout _rl_left;
	private WebView _myWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 左键返回
			finish();
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_myintegration);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_myWebView = (WebView) findViewById(R.id.myWebView);
		// Passing true also clears disk-cached files, so the page is fetched fresh each time the
		// screen opens.
		_myWebView.clearCache(true);
		//设置webview属性
		WebSettings webSettings = _myWebView.getSettings();
		// The page is laid out at its own viewport width and then zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true); //设置webview支持javascript脚本
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);       //设置webview支持缩放
		_myWebView.requestFocusFromTouch();     //支持获得焦点
		_myWebView.addJavascriptInterface(new Object() {
			// On newer platform levels, only methods with this annotation can be called from page
			// scripts.
			@JavascriptInterface
			public void goBack() { //定义被js调用的方法
				finish();
			}
		}, "goBack");
		// The user id is appended to the path, so ApplicationEx.user must be set before this
		// screen opens.
		_myWebView.loadUrl("http://203.0.113.10/norbetro/account/myscore/"+ApplicationEx.user.userId+".htm");
		//加载新链接不会跳转到defualt浏览器。
		_myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back is consumed only while there is web history; otherwise the default handling closes
	    // the screen.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && _myWebView.canGoBack()) { //表示按返回键 时的操作  
	        _myWebView.goBack();   //后退  
	        return true;    //已处理  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  

}
