/*
 * Shows the description pages of a product in a WebView under three tab labels. Setting up the
 * view configures the labels and WebView, then opens the first tab. Each tab click recolours the
 * labels, with the chosen one in black and the rest in grey. It then loads the detail, attribute
 * or sale URL taken from the static _goods of GoodsDetailTabFragment1. That object and its detail
 * must already be set when this view is created, because the first tab loads at once.
 */
package com.norbetro.fragment.goodstab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.controler.fragmentcontroller.GoodsDetailTabFragmentControler1;

/****
 * @ClassName: GoodsDetailTabFragment2 
 * @Description: 商品详情fragment:2(商品描述)
 *
 */

public class GoodsDetailTabFragment2 extends GoodsDetailTabFragmentControler1 {

	private WebView _myWebView;

	private TextView tv_tab_1;
	private TextView tv_tab_2;
	private TextView tv_tab_3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_detail, null);

		tv_tab_1 = (TextView) view.findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) view.findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) view.findViewById(R.id.tv_tab_3);
		tv_tab_1.setOnClickListener(this);
		tv_tab_2.setOnClickListener(this);
		tv_tab_3.setOnClickListener(this);

		_myWebView = (WebView) view.findViewById(R.id.wb_content);
		// Clearing with true also removes the disk cache, so pages are refetched for every new
		// view.
		_myWebView.clearCache(true);
		WebSettings webSettings = _myWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true); // 允许缩放
		_myWebView.requestFocusFromTouch();
		// Calling loadUrl and returning true makes every followed link open in this same WebView.
		_myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		// Opens the detail tab first so the WebView shows content as soon as the view appears.
		clickTab1();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_1:
			clickTab1();
			break;

		case R.id.tv_tab_2:
			clickTab2();
			break;

		case R.id.tv_tab_3:
			clickTab3();
			break;
		}
	}

	private void clickTab1() {
		checkTextViewColor(tv_tab_1, true);
		checkTextViewColor(tv_tab_2, false);
		checkTextViewColor(tv_tab_3, false);
		_myWebView.loadUrl(GoodsDetailTabFragment1._goods.detail.detailUrl);
	}

	private void clickTab2() {
		checkTextViewColor(tv_tab_1, false);
		checkTextViewColor(tv_tab_2, true);
		checkTextViewColor(tv_tab_3, false);
		_myWebView.loadUrl(GoodsDetailTabFragment1._goods.detail.attrUrl);
	}

	private void clickTab3() {
		checkTextViewColor(tv_tab_1, false);
		checkTextViewColor(tv_tab_2, false);
		checkTextViewColor(tv_tab_3, true);
		_myWebView.loadUrl(GoodsDetailTabFragment1._goods.detail.saleUrl);
	}

	/**
	 * Gives the selected label text_black and each unselected one text_grey. The three calls per
	 * click leave exactly one label black.
	 */
	private void checkTextViewColor(TextView textView, boolean isClick) {
		if (isClick) {
			textView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}
}
