/*
 * Shows one product across three tabs that share a single content frame, and lets the user add it
 * to the cart, buy it directly or reserve it. initView reads the product id from the launching
 * intent into the static _goodsId and opens the first tab. logicDispose then asks the server for
 * the cart count shown in the header. The first tab reports stock state and product switches back
 * through a listener, which rewrites the bottom bar and drops the cached second and third tabs.
 * The cart, buy and cart-page actions send the user to login first when nobody is logged in.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Count;
import com.norbetro.bean.Goods;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.CartAddModle;
import com.norbetro.bean.request.PreSaveRquestModle;
import com.norbetro.bean.request.UserId;
import com.norbetro.fragment.goodstab.GoodsDetailTabFragment1;
import com.norbetro.fragment.goodstab.GoodsDetailTabFragment2;
import com.norbetro.fragment.goodstab.GoodsDetailTabFragment3;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

public class GoodsDetailActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private TextView _tv_tab_1,_tv_tab_2,_tv_tab_3;
	private RelativeLayout _rl_left,_rl_right;
	private RelativeLayout _rl_add;//购物车
	private RelativeLayout _rl_buy;//购买
	private TextView _tv_add,_tv_remind,_tv_buy;//增加，提醒,购买
	private TextView _tv_goods_count_top;
	/**
	 * Product id shared statically. It starts at -1, is set from the "goodsId" extra, is replaced
	 * when the first tab reports another product, and is passed to the first and third tabs when
	 * they are built.
	 */
	public static int _goodsId = -1;
	/**
	 * Only read in this class, as the quantity sent as proNum in the cart request and as buyNum in
	 * the pre-save request.
	 */
	public static int _goodsCount = -1;
	@Override
	public void setupViewLayout(){
		setContentView(R.layout.activity_goods_detail);
	}
	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		_tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		_tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
		
		_rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		
		_rl_buy = (RelativeLayout) findViewById(R.id.rl_buy);
		_tv_add = (TextView) findViewById(R.id.tv_add);
		_tv_remind = (TextView) findViewById(R.id.tv_remind);
		_tv_buy = (TextView) findViewById(R.id.tv_buy);
		_tv_goods_count_top = (TextView) findViewById(R.id.tv_goods_count_top);
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_tab_1.setOnClickListener(this);
		_tv_tab_2.setOnClickListener(this);
		_tv_tab_3.setOnClickListener(this);
		
		_rl_add.setOnClickListener(this);
        
        // Checked first so that a missing extra does not overwrite _goodsId with getInt's default
        // of 0.
        if(getIntent().hasExtra("goodsId")){
     	   _goodsId = getIntent().getExtras().getInt("goodsId");
        }
        // This must run after _goodsId is read, because the first tab takes the id in its
        // constructor the first time it is built.
        clickTab1();
	}
	@Override
	public void listener() {
		
	}
	
	@Override
	public void logicDispose() {
		// Fills the header cart badge; getCount returns without a request when no user is logged
		// in.
		getCount();
	}
	
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_left :
			// Back arrow: on the first tab it closes the screen, and on the second or third tab it
			// returns to the first tab, matching onKeyDown.
			if (_f1.isVisible())
			{
				finish();
			}else{
				clickTab1();
			}
			
			break;
		case R.id.rl_right :
			if(!LoginUtils.checkLogin()){
				LoginUtils.login(this);
				return;
			}
			 // Broadcasts a switch to the shopping cart and hands RESULT_OK to the caller before
			 // closing.
			 sendBroadcast(new Intent(Constants.SWITCH_SHOPPINGCART));
	 		 setResult(RESULT_OK);
			 finish();
			break;
		case R.id.tv_tab_1 :
			clickTab1();
			break;
		case R.id.tv_tab_2 :
			clickTab2();
			break;
		case R.id.tv_tab_3 :
			clickTab3();
			break;
		case R.id.rl_add:
			if(!LoginUtils.checkLogin()){
				LoginUtils.login(this);
				return;
			}
			cartAdd();
			break;
		case R.id.rl_buy:
			if(!LoginUtils.checkLogin()){
				LoginUtils.login(this);
				return;
			}
			// The buy button label chooses the flow. "预订", set by noStock type 1, opens the
			// reserve confirmation with the product detail; any other label runs preSave for a
			// direct purchase.
			if(_tv_buy.getText().equals("预订")){
				if(_f1 != null){
					GoodsDetailModle goodsDetailModle = _f1.getGoodsDetailModle();
					if(goodsDetailModle != null ){
						// With no detail loaded there is nothing to pass to the reserve screen, so
						// the click is ignored.
						if(goodsDetailModle.detail == null){
							return;
						}
						 Intent intent = new Intent(this, ReserveOrderConfirmActivity.class);
						 Goods goods = goodsDetailModle.detail;
						 Bundle bundle = new Bundle();
						 bundle.putSerializable("goods", goods);
				         intent.putExtras(bundle);
						 startActivity(intent);
					}
				}
			}else{
				if(_f1 != null)
					preSave();
			}
			
			break;
		default :
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On the second or third tab, the back key goes to the first tab and is not passed to the
		// default handling; on the first tab the default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && !_f1.isVisible())
		{
			clickTab1();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each clickTab method shows its own fragment in the frame, marks its own label as selected
	 * and marks the other two as unselected.
	 */
	private void clickTab1()
	{
		switchContent(mContent, getPage1());
		changeTextColor(_tv_tab_1, true);
		changeTextColor(_tv_tab_2, false);
		changeTextColor(_tv_tab_3, false);
	}
	private void clickTab2()
	{
		switchContent(mContent, getPage2());
		changeTextColor(_tv_tab_1, false);
		changeTextColor(_tv_tab_2, true);
		changeTextColor(_tv_tab_3, false);
	}
	private void clickTab3()
	{
		switchContent(mContent, getPage3());
		changeTextColor(_tv_tab_1, false);
		changeTextColor(_tv_tab_2, false);
		changeTextColor(_tv_tab_3, true);
	}
	private GoodsDetailTabFragment1 _f1;
	/**
	 * Builds the first tab once, with the current _goodsId and a listener that maps its stock and
	 * product events onto the bottom bar.
	 */
	private GoodsDetailTabFragment1 getPage1()
	{
		if (_f1 == null)
		{
			_f1 = new GoodsDetailTabFragment1(_goodsId,new GoodsDetailTabFragment1.OnAttributeChangeListener() {
				
				@Override
				public void outOfStock(int newProductId) {
					_rl_add.setOnClickListener(null);
					_rl_add.setVisibility(View.GONE);
					_rl_buy.setVisibility(View.GONE);
					_tv_remind.setVisibility(View.VISIBLE);
					_tv_remind.setText("该商品已下架");
					_goodsId = newProductId;
				}
				
				@Override
				public void onChange(int newProductId) {
					_goodsId = newProductId;
					if(_f2 !=null){
						_f2 = null;
					}
					if(_f3 != null){
						_f3 = null;
					}
				}

				@Override
				public void noStock(boolean noStock,int type) {
					if(noStock){
						switch(type){
						case 0:
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText(Html.fromHtml("该区域暂不支持三小时上门交付，<br>如需购买请拨打4001234567"));
							_rl_buy.setOnClickListener(null);
							_rl_buy.setVisibility(View.GONE);
							_rl_add.setVisibility(View.GONE);
							_rl_add.setBackgroundColor(getResources().getColor(R.color.middle_grey));
							_rl_buy.setBackgroundColor(getResources().getColor(R.color.middle_grey));
							_rl_add.setOnClickListener(null);
							break;
						case 1:
							_tv_buy.setText("预订");
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText("");
							_rl_buy.setVisibility(View.VISIBLE);
							_rl_buy.setOnClickListener(GoodsDetailActivity.this);
							_rl_add.setVisibility(View.INVISIBLE);
							_rl_add.setOnClickListener(GoodsDetailActivity.this);
							_rl_add.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
							_rl_buy.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
							_rl_add.setOnClickListener(GoodsDetailActivity.this);
							break;
						case 2:
							_tv_add.setText("已下架");
							_rl_add.setOnClickListener(null);
							_rl_add.setVisibility(View.GONE);
							_rl_buy.setVisibility(View.GONE);
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText("该商品已下架");
							break;
						}
					}else{
						// Normal state; this branch is where _rl_buy gets its click listener,
						// since initView registers only _rl_add.
						_tv_add.setText("加入购物车");
						_tv_buy.setText("直接购买");
						_tv_remind.setVisibility(View.GONE);
						_tv_remind.setText("");
						_rl_buy.setVisibility(View.VISIBLE);
						_rl_add.setVisibility(View.VISIBLE);
						_rl_buy.setOnClickListener(GoodsDetailActivity.this);
						_rl_add.setOnClickListener(GoodsDetailActivity.this);
						_rl_add.setBackgroundColor(getResources().getColor(R.color.black));
						_rl_buy.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
					}
				}

				@Override
				public void gotoDetail() {
					clickTab2();
				}

				@Override
				public void gotoComment() {
					clickTab3();
				}
			});
		}
		return _f1;
	}
	private GoodsDetailTabFragment2 _f2;
	/**
	 * Created on first use and cached until onChange clears it.
	 */
	private GoodsDetailTabFragment2 getPage2()
	{
		if (_f2 == null)
		{
			_f2 = new GoodsDetailTabFragment2();
		}
		return _f2;
	}
	private GoodsDetailTabFragment3 _f3;
	private GoodsDetailTabFragment3 getPage3()
	{
		if (_f3 == null)
		{
			_f3 = new GoodsDetailTabFragment3(_goodsId);
		}
		return _f3;
	}
	/**
	 * The selected tab text uses text_black and the others use text_grey.
	 */
	private void changeTextColor(TextView tv, boolean hasSelect)
	{
		if (hasSelect)
		{
			tv.setTextColor(getResources().getColor(R.color.text_black));
		} else
		{
			tv.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**
	 * The fragment currently shown in frame_content. switchContent updates it, and the clickTab
	 * methods pass it in as the fragment to hide.
	 */
	private Fragment mContent;

	/**
	 * Adds a fragment the first time it is shown, then only hides and shows it, so each tab keeps
	 * its view. A null from, on the first call, skips the hide, and asking for the fragment
	 * already shown does nothing. commitAllowingStateLoss lets the switch commit even after the
	 * activity state has been saved.
	 */
	public void switchContent(Fragment from, Fragment to)
	{
		if (mContent != to)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded())
			{ // 先判断是否被add过
				if (null != from)
				{
					transaction.hide(from).add(R.id.frame_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
				} else
				{
					transaction.add(R.id.frame_content, to).commitAllowingStateLoss();
				}
			} else
			{
				if (null != from)
				{
					transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
				} else
				{
					transaction.show(to).commitAllowingStateLoss();
				}
			}
			mContent = to;

		}
	}
	
	/**
	 * 加入购物车
	 */
	private void cartAdd()
	{
		// A product id of -1 is treated as no product, so the request is skipped and a toast is
		// shown instead.
		if(_f1.getGoodsId() != -1){
			CartAddModle modle = new CartAddModle();
			// Without a logged-in user userId is not assigned; onClick has already required login
			// before calling this.
			if (ApplicationEx.getInstance().user != null)
				modle.userId = ApplicationEx.getInstance().user.userId;
			modle.vendorId = _f1.getVendorId();
			modle.productId = _f1.getGoodsId();
			modle.proNum = _goodsCount;
	
			netRequestHaveToken("http://203.0.113.1:9102/cart/add.htm", modle, new RequestUtils.DataCallback()
			{
	
				@Override
				public void processData(Response serviceResult) throws Exception
				{
					if (serviceResult.isOk())
					{
						Utils.showToast(GoodsDetailActivity.this, "加入成功!");
						// Refreshes the header badge after a successful add; a failed add shows
						// nothing here.
						getCount();
					}
				}
			}, true);
		}else{
			Utils.showToast(GoodsDetailActivity.this, "商品不存在");
		}
	}
	
	private void preSave(){
		// Builds the direct-purchase request from the user, the current address when one is set,
		// and the first tab's product and vendor.
		PreSaveRquestModle modle = new PreSaveRquestModle();
		if (ApplicationEx.getInstance().user != null)
			modle.userId = ApplicationEx.getInstance().user.userId;
		if (ApplicationEx.address != null)
		modle.addressId = ApplicationEx.address.id;
		modle.productId = _f1.getGoodsId();
		modle.vendorId = _f1.getVendorId();
		modle.buyNum = _goodsCount;
		netRequestHaveToken("http://203.0.113.1:9102/order/presave.htm", modle, new RequestUtils.DataCallback()
		{

			@Override
			public void processData(Response serviceResult) throws Exception
			{
				if (serviceResult.isOk())
				{
					Gson gson = new GsonBuilder().create();
					// The body string is parsed into the pre-order that opens the settlement
					// screen. An error response instead shows the server message when a head is
					// present.
					PreOrderSaveModle goods = gson.fromJson(serviceResult.mobileBodyStr, PreOrderSaveModle.class);
					if(goods!=null){
						Intent intent = new Intent(GoodsDetailActivity.this, SettlementBuyTagActivity.class);
	                     Bundle bundle = new Bundle();  
	                     bundle.putSerializable("goods", goods);
	                     intent.putExtras(bundle);
	                     startActivity(intent);
					}
				}else{
					if(serviceResult.mobileHead != null )
					Utils.showToast(GoodsDetailActivity.this, serviceResult.mobileHead.message+"");
				}
			}
		}, true);
	}
	
	/**
	 * Reads the cart count for the logged-in user into the header badge.
	 */
	private void getCount(){
		if (ApplicationEx.getInstance().user == null)
		{
			return;
		}
		UserId params = new UserId();
		params.userId = ApplicationEx.getInstance().user.userId;
		netRequestHaveToken("http://203.0.113.1:9102/cart/count.htm", params, new RequestUtils.DataCallback()
		{
			@Override
			public void processData(Response serviceResult) throws Exception
			{	
				// A successful response whose body parses to null shows 0; a failed response
				// leaves the badge unchanged.
				if (serviceResult.isOk())
				{
					Gson gson = new GsonBuilder().create();
					Count count = gson.fromJson(serviceResult.mobileBodyStr, Count.class);
					if(count != null){
						_tv_goods_count_top.setText(count.count + "");
					}else{
						_tv_goods_count_top.setText("0");
					}
				}
			}
		}, false);
	}
}
