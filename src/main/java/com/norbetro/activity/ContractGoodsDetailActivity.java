/*
 * Shows one product's detail page as three tab fragments in a single container and drives the cart
 * and purchase buttons below them. The first tab fragment loads the product and reports back
 * through a listener: attribute changes update the shared product id and drop the other tabs, and
 * stock callbacks decide which buttons are shown and clickable. The add and buy buttons check
 * login first, then post requests through netRequestHaveToken, and the cart badge is refreshed by
 * getCount. Back, both from the left header button and the hardware key, returns to the first tab
 * before it closes the page.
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
import com.norbetro.fragment.goodstab.ContractGoodsDetailTabFragment1;
import com.norbetro.fragment.goodstab.ContractGoodsDetailTabFragment2;
import com.norbetro.fragment.goodstab.ContractGoodsDetailTabFragment3;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

public class ContractGoodsDetailActivity extends BaseFragmentActivity  implements View.OnClickListener{

	private Fragment mContent;
	/**
	 * Static, so the product id is shared by every instance and kept between launches; other
	 * classes can also read or set it. Both values start at -1, and _goodsCount is sent unchanged
	 * as the quantity in cartAdd and preSave.
	 */
	public static int _goodsId = -1 , _goodsCount = -1;
	
	private RelativeLayout _rl_left,_rl_right,_rl_add ,_rl_buy;
	private TextView _tv_tab_1 ,_tv_tab_2 ,_tv_tab_3,_tv_remind,_tv_add,_tv_buy,_tv_goods_count_top;
	
	/**
	 * Each tab fragment is built lazily by its getPage method; _f2 and _f3 are set back to null
	 * when the product changes so they are rebuilt for the new id.
	 */
	private ContractGoodsDetailTabFragment1 _f1;
	private ContractGoodsDetailTabFragment2 _f2;
	private ContractGoodsDetailTabFragment3 _f3;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_contractgoods_detail);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		
		_tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		_tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		_tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
		
		_rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		// _rl_buy gets no click listener here; it only becomes clickable once noStock assigns one.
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
		// Without the extra, the id left in the static field is used instead.
		if(getIntent().hasExtra("goodsId")){
			_goodsId = this.getIntent().getExtras().getInt("goodsId");
		}
		// Creates the first tab here, so _f1 is non-null by the time any click or key handler
		// reads it.
		clickTab1();
	}

	@Override
	public void listener() {
		
	}

	@Override
	public void logicDispose() {
		getCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			// Same behaviour as the back key: on another tab it returns to the first tab, and only
			// closes the page from the first tab.
			if(_f1.isVisible()){
				finish();
			}else{
				clickTab1();
			}
			
			break;
		case R.id.rl_right:
			if(LoginUtils.checkLogin()){
				sendBroadcast(new Intent(Constants.SWITCH_SHOPPINGCART));
				setResult(RESULT_OK);
				finish();
			}else{
				LoginUtils.login(this);
			}
			
			break;
		case R.id.tv_tab_1:
			clickTab1();
			break;
		case R.id.tv_tab_2:
			clickTab2();
			break;
		case R.id.tv_tab_3:
			clickTab3();
			break;
		case R.id.rl_add:
			if(LoginUtils.checkLogin()){
				cartAdd();
			}else{
				LoginUtils.login(this);
			}
			
			break;
		case R.id.rl_buy:
			if(LoginUtils.checkLogin()){
				// Compares against the label that noStock case 1 writes, so that state opens the
				// reservation screen with the loaded goods, while any other label calls preSave.
				if(_tv_buy.getText().equals("预订")){
					if(_f1 != null){
						GoodsDetailModle modle = _f1.getGoodsDetailModle();
						if(modle != null && modle.detail != null){
							Intent intent = new Intent(this,ReserveOrderConfirmActivity.class);
							Goods goods = modle.detail;
							 Bundle bundle = new Bundle(); 
							 bundle.putSerializable("goods", goods); 
							 intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}else{
					if(_f1 != null){
						preSave();
					}
				}
			}else{
				LoginUtils.login(this);
			}
			break;
		}
	}
	
	/**
	 * The three clickTab methods share one pattern: show the tab's fragment, then darken its label
	 * and grey the other two.
	 */
	private void clickTab1(){
		switchContent(mContent,getPage1());
		changeTextColor(_tv_tab_1, true);
		changeTextColor(_tv_tab_2, false);
		changeTextColor(_tv_tab_3, false);
	}
	
	private void clickTab2(){
		switchContent(mContent,getPage2());
		changeTextColor(_tv_tab_1, false);
		changeTextColor(_tv_tab_2, true);
		changeTextColor(_tv_tab_3, false);
	}
	
	private void clickTab3(){
		switchContent(mContent,getPage3());
		changeTextColor(_tv_tab_1, false);
		changeTextColor(_tv_tab_2, false);
		changeTextColor(_tv_tab_3, true);
	}
	
	private ContractGoodsDetailTabFragment1 getPage1(){
		if(_f1 == null){
			_f1 = new ContractGoodsDetailTabFragment1( _goodsId,new ContractGoodsDetailTabFragment1.OnAttributeChangeListener(){
				@Override
				public void onChange(int newProductId) {
					// The old detail and comment fragments are dropped so the next getPage2 or
					// getPage3 call builds new ones; getPage3 passes the new id.
					_goodsId = newProductId;
					if(_f2 != null){
						_f2 = null;
					}
					if(_f3 != null){
						_f3 = null;
					}
				}

				@Override
				public void gotoDetail() {
					clickTab2();
				}

				@Override
				public void outOfStock(int newProductId) {
					
					
					// Removing the listener as well as hiding the button keeps a stale click from
					// reaching cartAdd.
					_rl_add.setOnClickListener(null);
					_rl_add.setVisibility(View.GONE);
					_rl_buy.setVisibility(View.GONE);
					
					_tv_remind.setVisibility(View.VISIBLE);
					_tv_remind.setText("该商品已下架");
					_goodsId = newProductId;
				}

				@Override
				public void noStock(boolean isNoStock,int noStockCount) {
					// noStockCount picks one of three layouts; any other value with isNoStock true
					// changes nothing.
					if(isNoStock){
						switch(noStockCount){
						// Case 0 hides both buttons, removes their listeners and shows the
						// delivery notice.
						case 0:
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText(Html.fromHtml("该区域暂不支持三小时上门交付，<br>如需购买请拨打4000000000"));
							_rl_buy.setOnClickListener(null);
							_rl_buy.setVisibility(View.GONE);
							_rl_add.setVisibility(View.GONE);
							_rl_add.setBackgroundColor(getResources().getColor(R.color.middle_grey));
							_rl_buy.setBackgroundColor(getResources().getColor(R.color.middle_grey));
							_rl_add.setOnClickListener(null);
							break;
						case 1:
							// Case 1 relabels the buy button with the text onClick checks to route
							// to the reservation screen, and makes it visible and clickable.
							_tv_buy.setText("预订");
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText(Html.fromHtml("该区域暂不支持三小时上门交付，<br>如需购买请拨打4000000000"));
							_rl_buy.setVisibility(View.VISIBLE);
							_rl_buy.setOnClickListener(ContractGoodsDetailActivity.this);
							_rl_add.setVisibility(View.GONE);
							_rl_add.setOnClickListener(ContractGoodsDetailActivity.this);
							_rl_add.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
							_rl_buy.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
							_rl_add.setOnClickListener(ContractGoodsDetailActivity.this);
							break;
						case 2:
							// Case 2 hides both buttons and shows the same notice text as
							// outOfStock.
							_tv_add.setText("已下架");
							_rl_add.setOnClickListener(null);
							_rl_add.setVisibility(View.GONE);
							_rl_buy.setVisibility(View.GONE);
							_tv_remind.setVisibility(View.VISIBLE);
							_tv_remind.setText("该商品已下架");
							break;
						}
					}else{
						// Restores the default labels, makes buy visible and clickable and hides
						// the notice; add stays invisible.
						_tv_add.setText("加入购物车");
						_tv_buy.setText("预约购买");
						_tv_remind.setVisibility(View.GONE);
						_tv_remind.setText("");
						_rl_buy.setVisibility(View.VISIBLE);
						_rl_add.setVisibility(View.INVISIBLE);
						_rl_buy.setOnClickListener(ContractGoodsDetailActivity.this);
						_rl_add.setOnClickListener(ContractGoodsDetailActivity.this);
						_rl_add.setBackgroundColor(getResources().getColor(R.color.black));
						_rl_buy.setBackgroundColor(getResources().getColor(R.color.bg_red_translate));
					}
					
					
					
				}

				@Override
				public void gotoComment() {
					clickTab3();
				}
				
			});
		}
		return _f1;
	}
	
	private ContractGoodsDetailTabFragment2 getPage2(){
		if(_f2 == null){
			_f2 = new ContractGoodsDetailTabFragment2();
		}
		return _f2;
	}
	
	private ContractGoodsDetailTabFragment3 getPage3(){
		if(_f3 == null){
			_f3 = new ContractGoodsDetailTabFragment3( _goodsId);
		}
		return _f3;
	}
	
	private void changeTextColor(TextView tv , boolean isChecked){
		if(isChecked){
			tv.setTextColor(this.getResources().getColor(R.color.text_black));
		}else{
			tv.setTextColor(this.getResources().getColor(R.color.text_grey));
		}
	}
	
	/**
	 * Keeps each tab fragment alive by hiding and showing it rather than replacing it. A fragment
	 * is added to frame_content only the first time, later only shown. Example: tab 1 then tab 3
	 * hides f1 and adds f3; going back to tab 1 hides f3 and shows the already-added f1.
	 * commitAllowingStateLoss lets the commit go through even after the activity state has been
	 * saved.
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Switching to the tab already shown does nothing, so repeated taps start no transactions.
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { //先判断是否被add过
				if (from != null) {
					fragmentTransaction.hide(from).add(R.id.frame_content, to).commitAllowingStateLoss();
				} else {
					fragmentTransaction.add(R.id.frame_content, to).commitAllowingStateLoss();
				}
			} else {
				if (from != null) {
					fragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
				} else {
					fragmentTransaction.show(to).commitAllowingStateLoss();
				}
			}
			// mContent always holds the fragment last shown and becomes the hide target on the
			// next switch.
			mContent = to;
		}
	}
	
	/**
	 * 购物车加入
	 */
	private void cartAdd(){
		
		// An id of -1 from the first tab means no product is loaded, so no request is sent.
		if(_f1.getGoodsId() != -1){
			CartAddModle modle = new CartAddModle();
			// userId is left unset when no user object exists; the click handler has already
			// checked login.
			if(ApplicationEx.getInstance().user != null){
				modle.userId = ApplicationEx.getInstance().user.userId;
			}
			modle.vendorId = _f1.getVendorId();
			modle.productId = _f1.getGoodsId();
			modle.proNum = _goodsCount;
			netRequestHaveToken("http://203.0.113.1:9102/cart/add.htm", modle, new RequestUtils.DataCallback(){
				@Override
				public void processData(Response serviceResult)throws Exception {
					if (serviceResult.isOk()) {
						Utils.showToast(ContractGoodsDetailActivity.this, "加入成功!");
						// Refreshes the header badge so it includes the item just added.
						getCount();
					}
				}
				
			},true);
		}else{
			Utils.showToast(this, "商品不存在");
		}
		
	}
	
	
	
	/**
	 * Asks the server to pre-save an order for the current product and, on success, opens the
	 * settlement screen with the parsed result; on failure it shows the server's message when a
	 * response head exists.
	 */
	private void preSave(){
		PreSaveRquestModle modle = new PreSaveRquestModle();
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// The address id is sent only when an address is stored on the application class.
		if(ApplicationEx.address != null){
			modle.addressId = ApplicationEx.address.id;
		}
		modle.productId = _f1.getGoodsId();
		modle.vendorId = _f1.getVendorId();
		modle.buyNum = _goodsCount;
		netRequestHaveToken("http://203.0.113.1:9102/signproduct/presave.htm", modle, new RequestUtils.DataCallback(){
			@Override
			public void processData(Response serviceResult)throws Exception {
				if (serviceResult.isOk()) {
					// The response body is parsed as JSON with Gson; a null result opens nothing.
					PreOrderSaveModle goods = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, PreOrderSaveModle.class);
					if(goods != null){
						Intent intent = new Intent(ContractGoodsDetailActivity.this,SettlementByContractActivity.class);
						 Bundle bundle = new Bundle(); 
						 bundle.putSerializable("goods", goods); 
						 intent.putExtras(bundle);
						 startActivity(intent);
					}
				}else{
					if(serviceResult.mobileHead != null){
						Utils.showToast(ContractGoodsDetailActivity.this, serviceResult.mobileHead.message+"");
					}
				}
			}
		},true);
		
	}
	
	/**
	 * 获取购物车中物品数量
	 */
	private void getCount(){
		// Without a logged-in user no request is made and the badge keeps its current text.
		if(ApplicationEx.user == null){
			return;
		}
		
		UserId modle = new UserId();
		modle.userId = ApplicationEx.user.userId;
		netRequestHaveToken("http://203.0.113.1:9102/cart/count.htm",modle,new RequestUtils.DataCallback(){

			@Override
			public void processData(Response serviceResult)throws Exception {
				if (serviceResult.isOk()) {
					Count count = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, Count.class);
					// A body that parses to null shows 0 rather than leaving an old count.
					if(count != null){
						_tv_goods_count_top.setText(count.count+"");
					}else{
						_tv_goods_count_top.setText("0");
					}
				}
			}
			
		},false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on tab two or three switches to tab one and returns false; on tab one, and for
		// every other key, the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !_f1.isVisible()) {
			clickTab1();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
