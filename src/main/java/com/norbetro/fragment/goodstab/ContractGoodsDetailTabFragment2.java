/*
 * Shows a product's description pages in a WebView under three text tabs. onCreateView sets up the
 * tab labels and the WebView. It sends tab clicks to this fragment's onClick and then selects the
 * first tab. Each clickTab method paints its own label black and the other two grey. It then loads
 * one of three URLs (detail, attributes, sale) read from the static _goods of
 * ContractGoodsDetailTabFragment1. That static object and its detail must therefore be filled
 * before this view is created, since the first tab loads straight away.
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

/**
 * @ClassName: ContractGoodsDetailTabFragment2
 * @Description: 商品详情fragment:2(商品描述)
 */

public class ContractGoodsDetailTabFragment2 extends GoodsDetailTabFragmentControler1 {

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
		// Passing true also drops the cached files on disk, so each new view fetches the pages
		// again instead of showing stale copies.
		_myWebView.clearCache(true);
		WebSettings webSettings = _myWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true); // 允许缩放
		_myWebView.requestFocusFromTouch();
		// Loading the URL here and returning true keeps every followed link inside this WebView,
		// rather than handing it to another application.
		_myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		// Starts on the detail tab, so the page is never blank when first shown.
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
		_myWebView.loadUrl(ContractGoodsDetailTabFragment1._goods.detail.detailUrl);
	}

	private void clickTab2() {
		checkTextViewColor(tv_tab_1, false);
		checkTextViewColor(tv_tab_2, true);
		checkTextViewColor(tv_tab_3, false);
		_myWebView.loadUrl(ContractGoodsDetailTabFragment1._goods.detail.attrUrl);
	}

	private void clickTab3() {
		checkTextViewColor(tv_tab_1, false);
		checkTextViewColor(tv_tab_2, false);
		checkTextViewColor(tv_tab_3, true);
		_myWebView.loadUrl(ContractGoodsDetailTabFragment1._goods.detail.saleUrl);
	}

	/**
	 * The selected tab is drawn in text_black and the others in text_grey. Each clickTab method
	 * calls this once per label, so exactly one label ends up black.
	 */
	private void checkTextViewColor(TextView textView, boolean isClick) {
		if (isClick) {
			textView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}
}
