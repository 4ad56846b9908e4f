/*
 * Runs checkout for one booked product. logicDispose reads the booking model from the "goods"
 * extra, fills the product, address, coupon and payment views, and picks a starting address that
 * isUseableAddress must confirm. Choices made in child screens return through onActivityResult
 * (request 199 for pay method, 195 for coupon, 185 for invoice), and each OK result ends with
 * updatePayView redrawing the totals. Address changes and pay results arrive as broadcasts. The
 * fields payMode, addressId, discountModle, _isNeed, _invoiceContent and _bookingTime hold these
 * choices until the pay button validates them, saves the order and either opens a WeChat/Alipay
 * dialog or goes straight to the result screen.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.DisCount;
import com.norbetro.bean.DiscountModle;
import com.norbetro.bean.OrderDirectsaveRequestModle;
import com.norbetro.bean.OrderSaveModle;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.bean.request.UseableAddressesReq;
import com.norbetro.controler.activitycontroller.SettlementActivityControler;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.PayUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.wxapi.WXPayEntryActivity;

/**
 * 预约单特卖结算
 */
public class SettlementBuyTagActivity extends SettlementActivityControler {

	
	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private RelativeLayout _rl_coupon;
	private LinearLayout _ll_time;
	private LinearLayout _ll_invoice;
	private LinearLayout _ll_pay;
	private LinearLayout _ll_pay_postOnly;
	private TextView _tv_name;
	private TextView _tv_phone;
	private TextView _tv_address;
	private TextView _tv_invoice;
	private TextView _tv_count;
	private TextView _tv_goodsName;
	private TextView _tv_price;
	private TextView _tv_goodsCount;
	private TextView _tv_totalPay;
	private TextView _tv_total;
	private TextView _tv_discount;
	private TextView _tv_choosediscount;
	private TextView _tv_storeName;
	private ImageView _iv_image;
	private RelativeLayout ll_address;
	private RadioGroup _rb_group;
	private LinearLayout _ll_invoice_content;
	private EditText _et_invoice_content;
	/**
	 * Invoice flag set from the 185 result: 0 means no invoice, 1 means the submitted order
	 * carries needInvoice=1 and _invoiceContent.
	 */
	private int _isNeed=0;
	/**
	 * Invoice header text returned by the invoice screen; the order reads this, not the text typed
	 * into _et_invoice_content.
	 */
	private String _invoiceContent;
	private TextView _tv_cashCount;
	private TextView _tv_onlineCount;
	private LinearLayout _ll_postonly,_ll_method;
	private EditText _et_memo;
	private RadioGroup _rb_group_method;
	private RadioButton _rb_method_1,_rb_method_2;
	
	private TextView _tv_pay;
	/**
	 * Booking model from the intent; every price, count and vendor lookup below dereferences its
	 * product, so most methods assume it was loaded.
	 */
	private PreOrderSaveModle _goods;
	/**
	 * -1 until a choice is made; 0 is cash on delivery and 1 is online payment, matching the
	 * labels from getUpdatePayStr.
	 */
	private int payMode=-1;
	/**
	 * -1 means no confirmed delivery address, and checkIput blocks delivery orders while it stays
	 * -1.
	 */
	private int addressId=-1;
	private RadioButton _rb_invoice_no,_rb_invoice_yes;
	private RelativeLayout _rl_pay;
	private MyBoradCastRecevier myBoradCastRecevier;
	/**
	 * Coupon picked on the 195 screen; null means no coupon, and the totals then show the
	 * undiscounted price.
	 */
	private DiscountModle discountModle=null;
	private String _bookingTime;
	private static final String TAG="AddressesActivity";
	
	/**
	 * RGB_565 images are cached in memory and on disc for the product thumbnail loaded in
	 * initDatas.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_address:
			// The address list needs the vendor id, so the tap is ignored until a booking with a
			// vendor has loaded.
			if(_goods!=null&&_goods.product.vendorId!=null)
			AddressDialogUtils.gotoAddressListActivity(this, _goods.product.vendorId);
			break;
			case R.id.ll_invoice:
				gotoInvoiceActivity(this, _isNeed, _invoiceContent);
				break;
			case R.id.ll_pay:
				if(_goods!=null){
					// The current payMode is passed along, and the choice comes back as the
					// "payMethod" extra under request code 199.
					Intent intent=new Intent(this, ChoosePayMethodBySingleActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("_goods", _goods);
					intent.putExtras(bundle);
					intent.putExtra("payMode", payMode);
					intent.putExtra("type", _goods.product.type);
					startActivityForResult(intent,199);
				}
				break;
	
		case R.id.ll_time:
			// The picked time is only shown and stored here; it is sent as aquireDate when the
			// order is submitted.
			MyDialogUtils.showBookingTimeDialog(this,findViewById(R.id.sv_content), new MyDialogUtils.BookingTimeListener() {
				
				@Override
				public void onFinish(String time) {
					_bookingTime=time;
					((TextView)findViewById(R.id.tv_time)).setText(_bookingTime);
				}
			});
			break;
		case R.id.rl_coupon:
			// The coupon screen opens only when the booking lists at least one usable coupon; an
			// empty or null list leaves the tap inert.
			if(_goods!=null&&_goods.useableCoupon!=null&&_goods.useableCoupon.size()>0){
				DisCount disCount=new DisCount();
				disCount.list=_goods.useableCoupon;
				Bundle bundle=new Bundle();
				bundle.putSerializable("discounts", disCount);
				Intent intent=new Intent(this, UseAbleDisCountActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 195);
			}
			break;
		case R.id.rl_pay:
			// Nothing is sent unless checkIput passes, so a missing address or invoice header only
			// raises a toast.
			if(checkIput()){
				OrderDirectsaveRequestModle modle=new OrderDirectsaveRequestModle();
				// Post-only orders always pay online and ship by post to the chosen address.
				// Otherwise the first method radio sends the address with "vendor", and the second
				// sends "pickup" with no address.
				if(_postOnly){
					modle.payMode=1;
					modle.addressId=addressId;
					modle.expressCode="post";
				}else{
					if(_rb_method_1.isChecked()){
						modle.addressId=addressId;
						modle.expressCode="vendor";
					}else{
						modle.expressCode="pickup";
					}
					// payMode stays off the request while still -1, so no pay mode is sent if
					// neither the product type nor the pay screen set one.
					if(payMode>=0){
						modle.payMode=payMode;
					}
				}
				if(_bookingTime!=null){
					modle.aquireDate = _bookingTime;
				}
				modle.orderSource = "android";
				if(_goods!=null&&_goods.id!=null){
					modle.bookId=_goods.id;
				}
				if(_isNeed==1){
					modle.needInvoice=1;
					modle.invoiceContent=_invoiceContent;
				}else{
					modle.needInvoice=0;
				}
				if(discountModle!=null){
					modle.couponId=discountModle.id;
				}
				if(!StringUtils.isEmpty(_et_memo.getText().toString())){
					modle.memo=_et_memo.getText().toString().trim();
				}
				
				// These product fields are read unguarded, so _goods and its product must be
				// loaded by this point.
				modle.vendorId = _goods.product.vendorId;
				modle.buyNum = _goods.product.buyNum;
				modle.productId = _goods.product.productId;
				orderDirectsave(new OrderSaveListener() {
					
					@Override
					public void onSuccess(OrderSaveModle orderSave) {
						// 有预约单ID则更新当前预约单完成单数
						if(_goods!=null&&_goods.id!=null)
							sendBookingOrderChangeBroadCast();
						// A positive total means money is owed online. Zero or less skips the pay
						// dialog and opens the success result directly.
						if(orderSave.totalMoney>0){//在线支付付钱
							// This inner request shadows the outer order model and is final so
							// every pay callback below can read its orderIds.
							final OrderPayALiRequestModle modle=new OrderPayALiRequestModle();
							modle.orderIds=orderSave.orderIds;
							modle.createIp=PayUtils.getLocalIpAddress(SettlementBuyTagActivity.this);
							// The nonce is generated once and handed both to the request and to
							// wxPay, so both sides use the same value.
							final String radom=PayUtils.genNonceStr();
							modle.nonceStr=radom;
							PayUtils.showPayDialog(SettlementBuyTagActivity.this, new PayUtils.PayResultListener() {
								
								@Override
								public void onSuccess() {
									// Every success path opens the result screen with 1, 1 and the
									// first order id, and every failure path uses 1, 2 and -1.
									// Each path then closes this screen.
									gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 1, modle.orderIds[0]);
									finish();
								}
								
								@Override
								public void onFailed() {
									gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 2, -1);
									finish();
								}
							}, new PayUtils.PayTypeChooseListener() {
								
								@Override
								public void wxPayOnClick() {
									// The order id is stored statically on the WeChat callback
									// activity before payment starts so that screen can refer to
									// it.
									WXPayEntryActivity.orderId=modle.orderIds[0];
									getWXPayData(new WXPayListener() {
										
										@Override
										public void onSuccess(WXModle wxModle) {
											PayUtils.wxPay(SettlementBuyTagActivity.this, wxModle, new PayUtils.PayResultListener() {
												
												@Override
												public void onSuccess() {
													gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 1, modle.orderIds[0]);
													finish();
												}
												
												@Override
												public void onFailed() {
													gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 2, -1);
													finish();
												}
											}, radom);
										}
										
										// If fetching WeChat pay data fails, the failure result
										// screen opens, like the Alipay failure path below.
										@Override
										public void onFailure() {
											gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 2, -1);
											finish();
										}
									}, modle);
								}
								
								@Override
								public void aLiPayOnClick() {
									getAliPayData(new AliPayListener() {
										
										@Override
										public void onSuccess(AlipayModle alipayModle) {
											PayUtils.aliPay(SettlementBuyTagActivity.this, alipayModle, new PayUtils.PayResultListener() {
												
												@Override
												public void onSuccess() {
													gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 1, modle.orderIds[0]);
													finish();
												}
												
												@Override
												public void onFailed() {
													gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 2, -1);
													finish();
												}
											});
										}
										
										@Override
										public void onFailure() {
											gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 2, -1);
											finish();
										}
									}, modle);
								}
							}, orderSave.totalMoney, 0);
						}else{//无人民币消费
							
							// With no money owed, the first order id is shown when the save
							// returned any, else -1.
							if(orderSave!=null&&orderSave.orderIds!=null&&orderSave.orderIds.length>0){
								gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 1, orderSave.orderIds[0]);
							}else{
								gotoOrderResultActivity(SettlementBuyTagActivity.this, 1, 1, -1);
							}
							finish();
						}
					}
					
					// A failed save does nothing here, which leaves the user on the checkout
					// screen to retry.
					@Override
					public void onFailure() {
						
					}
				}, modle);
			}
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_settlement_buytag);
	}

	@Override
	public void initView() {
		// Every view the click and result handlers touch is bound here, so listener and
		// logicDispose rely on this having run first.
		_rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		_rl_right=(RelativeLayout) findViewById(R.id.rl_right);
		_rl_pay=(RelativeLayout) findViewById(R.id.rl_pay);
		_ll_pay=(LinearLayout) findViewById(R.id.ll_pay);
		_tv_name=(TextView) findViewById(R.id.tv_name);
		_tv_totalPay=(TextView) findViewById(R.id.tv_totalPay);
		_tv_phone=(TextView) findViewById(R.id.tv_phone);
		_tv_address=(TextView) findViewById(R.id.tv_address);
		_ll_time=(LinearLayout) findViewById(R.id.ll_time);
		_tv_count=(TextView) findViewById(R.id.tv_count);
		_tv_goodsName=(TextView) findViewById(R.id.tv_goodsName);
		_tv_goodsCount=(TextView) findViewById(R.id.tv_goodsCount);
		_tv_total=(TextView) findViewById(R.id.tv_total);
		_tv_discount=(TextView) findViewById(R.id.tv_discount);
		_tv_choosediscount=(TextView) findViewById(R.id.tv_choosediscount);
		_rl_coupon=(RelativeLayout) findViewById(R.id.rl_coupon);
		_tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		ll_address = (RelativeLayout) findViewById(R.id.ll_address);
		_ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		_tv_price = (TextView) findViewById(R.id.tv_price);
		_iv_image = (ImageView) findViewById(R.id.iv_image);
		_tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		_tv_pay = (TextView) findViewById(R.id.tv_pay);
		_tv_cashCount = (TextView) findViewById(R.id.tv_cashCount);
		_tv_onlineCount = (TextView) findViewById(R.id.tv_onlineCount);
		_ll_postonly = (LinearLayout) findViewById(R.id.ll_postonly);
		_rb_invoice_no = (RadioButton) findViewById(R.id.rb_invoice_no);
		_rb_invoice_yes = (RadioButton) findViewById(R.id.rb_invoice_yes);
		_rb_group = (RadioGroup) findViewById(R.id.rb_group);
		_ll_invoice_content = (LinearLayout) findViewById(R.id.ll_invoice_content);
		_et_invoice_content = (EditText) findViewById(R.id.et_invoice_content);
		_ll_method = (LinearLayout) findViewById(R.id.ll_method);
		_ll_pay_postOnly = (LinearLayout) findViewById(R.id.ll_pay_postOnly);
		_et_memo = (EditText) findViewById(R.id.et_memo);
		_rb_method_1 = (RadioButton) findViewById(R.id.rb_method_1);
		_rb_method_2 = (RadioButton) findViewById(R.id.rb_method_2);
		_rb_group_method = (RadioGroup) findViewById(R.id.rb_group_method);
		// Both free-text fields get the same watcher applied to the text typed into them.
		_et_invoice_content.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_invoice_content));
		_et_memo.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_memo));
		// Registering here means onDestroy's unregister is matched only when initView has run.
		registeRecevier();
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_rl_pay.setOnClickListener(this);
		_ll_time.setOnClickListener(this);
		_rl_coupon.setOnClickListener(this);
		_ll_pay.setOnClickListener(this);
		_ll_invoice.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		// This only toggles the header input's visibility; checkIput later requires text there
		// when "yes" is checked.
		_rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_invoice_no:
					_ll_invoice_content.setVisibility(View.GONE);
					break;
				case R.id.rb_invoice_yes:
					_ll_invoice_content.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
	}

	@Override
	public void logicDispose() {
		// Without a "goods" extra, _goods stays null and none of the data views are filled.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("goods")){
			_goods=(PreOrderSaveModle) getIntent().getExtras().getSerializable("goods");
			if(_goods!=null){
				// _postOnly must be set before initDatas, which chooses between the post-only and
				// normal layouts from it.
				_postOnly=_goods.isPostOnly;
				initDatas();
				initDiscountViews();
			}
		}
		// Defaults are applied after the data load: no invoice, and delivery to an address as the
		// shipping method.
		_rb_invoice_no.setChecked(true);
		_rb_invoice_yes.setChecked(false);
		_rb_method_1.setChecked(true);
	}
	
	
	/**
	 * True when the booking can only be posted, which hides the time, invoice, coupon and method
	 * sections.
	 */
	boolean _postOnly=false;
	
	/**
	 * 初始化控件
	 */
	private void initDatas(){
		if(_goods!=null){
			// _tv_count is set again four lines down with the "x" form, so that later text is what
			// shows.
			_tv_count.setText("共"+_goods.product.buyNum+"件");
			_tv_goodsCount.setText("("+_goods.product.buyNum+")");
			_tv_goodsName.setText(""+_goods.product.productName);
			_tv_price.setText("￥"+_goods.product.nowPrice);
			_tv_count.setText("x"+_goods.product.buyNum);
			_tv_storeName.setText(""+_goods.product.vendorName);
			if(_goods.product.imageUrl!=null)
			ImageLoader.getInstance().displayImage(_goods.product.imageUrl,_iv_image,options);
			// In post-only mode getTempPayStr still runs for its payMode side effect, but payMode
			// is then forced to 1 and its label is not shown.
			if(_postOnly){
				_ll_pay_postOnly.setVisibility(View.VISIBLE);
				_ll_pay.setVisibility(View.GONE);
				_ll_postonly.setVisibility(View.VISIBLE);
				_ll_method.setVisibility(View.GONE);
				_ll_time.setVisibility(View.GONE);
				_ll_invoice.setVisibility(View.GONE);
				_rl_coupon.setVisibility(View.GONE);
				getTempPayStr();
				payMode=1;
			}else{
				_ll_pay_postOnly.setVisibility(View.GONE);
				_ll_pay.setVisibility(View.VISIBLE);
				_ll_postonly.setVisibility(View.GONE);
				_ll_method.setVisibility(View.VISIBLE);
				_ll_time.setVisibility(View.VISIBLE);
				_ll_invoice.setVisibility(View.VISIBLE);
				_rl_coupon.setVisibility(View.VISIBLE);
				_tv_pay.setText(getTempPayStr());
			}
			// This runs after payMode is set from the product type. onActivityResult calls it
			// again.
			updatePayView();
			// The app-wide current address is tried first and the booking's default address
			// second. Either one counts only once isUseableAddress confirms it for this vendor,
			// and until then addressId stays -1.
			if(ApplicationEx.address!=null){//当前环境有收货地址
				UseableAddressesReq modle=new UseableAddressesReq();
				modle.addressId=ApplicationEx.address.id;
				modle.vendorId=_goods.product.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
					
					@Override
					public void onSuccess(boolean result) {
						if(result){
							addressId = ApplicationEx.address.id;
							_tv_name.setText(ApplicationEx.address.name);
							_tv_phone.setText(ApplicationEx.address.mobile);
							// The display address joins pcaDetail, address and furtherAddress,
							// skipping empty parts. For example, "X" plus an empty address plus
							// "Y" gives "XY".
							String addressString=ApplicationEx.address.pcaDetail;
							if(!TextUtils.isEmpty(ApplicationEx.address.address)){
								addressString+= ApplicationEx.address.address;
							}
							if(!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)){
								addressString+=ApplicationEx.address.furtherAddress;
							}
							_tv_address.setVisibility(View.VISIBLE);
							_tv_address.setText(addressString);
						}else{
							addressId = -1;
							_tv_address.setVisibility(View.GONE);
							_tv_name.setText("请选择收货地址");
						}
					}
					
					@Override
					public void onFailure() {
						addressId = -1;
						_tv_address.setVisibility(View.GONE);
						_tv_name.setText("请选择收货地址");
					}
				}, modle);
				
			}else if(_goods.defaultAddress!=null){//取预约单地址
				UseableAddressesReq modle=new UseableAddressesReq();
				modle.addressId=_goods.defaultAddress.id;
				modle.vendorId=_goods.product.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
					
					@Override
					public void onSuccess(boolean result) {
						if(result){
							addressId = _goods.defaultAddress.id;
							_tv_name.setText(_goods.defaultAddress.name);
							_tv_phone.setText(_goods.defaultAddress.mobile);
							String addressString=_goods.defaultAddress.pcaDetail;
							if(!TextUtils.isEmpty(_goods.defaultAddress.address)){
								addressString+=_goods.defaultAddress.address;
							}
							if(!TextUtils.isEmpty(_goods.defaultAddress.furtherAddress)){
								addressString+=_goods.defaultAddress.furtherAddress;
							}
							_tv_address.setVisibility(View.VISIBLE);
							_tv_address.setText(addressString);
						}else{
							addressId = -1;
							_tv_address.setVisibility(View.GONE);
							_tv_name.setText("请选择收货地址");
						}
					}
					
					@Override
					public void onFailure() {
						addressId = -1;
						_tv_address.setVisibility(View.GONE);
						_tv_name.setText("请选择收货地址");
					}
				}, modle);
				
			}else{
				_tv_address.setVisibility(View.GONE);
				_tv_name.setText("请选择收货地址");
			}
		}
	}
	/**
	 * 初始化优惠券相关控件
	 */
	private void initDiscountViews(){
		// A null or empty coupon list greys the chooser; any coupons turn it red. The coupon tap
		// handler applies the same test.
		if(_goods.useableCoupon==null||_goods.useableCoupon.size()==0){
			_tv_discount.setText("无可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_grey);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_grey));
		}else{
			_tv_discount.setText("有可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_red);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_red));
		}
		
	}
	
	/**
	 * 0 maps to the cash-on-delivery label and any other value to the online label.
	 */
	private String getUpdatePayStr(int type){
		String pay="";
		if(type==0){
			pay="货到付款";
		}else{
			pay="线上支付";
		}
		return pay;
	}
	
	/**
	 * 预约单支付方式
	 * @return
	 */
	private String getTempPayStr(){
		String pay="";
		if(_goods!=null&&_goods.product!=null){
			if(_goods.product.type==0){//线上支付
				pay="线上支付";
				payMode=1;
			}else if(_goods.product.type==1){//货到付款
				pay="货到付款";
				payMode=0;
			}else{
				pay="线上支付";
				payMode=1;
			}
		}
		return pay;
	}
	
	/**
	 * 检测必填项
	 * @return
	 */
	private boolean checkIput(){
		if(_postOnly){
			if(addressId==-1){
				Utils.showToast(this, "请选择收货地址");
				return false;
			}
		}else{
			if(_rb_method_1.isChecked()){
				if(addressId==-1){
					Utils.showToast(this, "请选择收货地址");
					return false;
				}
			}
		}
		if(_rb_invoice_yes.isChecked()){
			if(StringUtils.isEmpty(_et_invoice_content.getText().toString())){
				Utils.showToast(this, "请输入发票抬头");
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==199){
				// Only 0 or 1 change the mode; a missing or other value keeps the previous payMode
				// and label.
				int payMethod=data.getIntExtra("payMethod", -1);
				if(payMethod==1){
					payMode=1;
					_tv_pay.setText(getUpdatePayStr(payMode));
				}else if(payMethod==0){
					payMode=0;
					_tv_pay.setText(getUpdatePayStr(payMode));
				}
			}else if(requestCode==195){
				// A result without the key keeps the earlier coupon, so totals are redrawn with
				// whatever discountModle already held.
				if(data.getExtras()!=null&&data.getExtras().containsKey("discountModle")){
					discountModle=(DiscountModle) data.getExtras().getSerializable("discountModle");
				}
				if(discountModle!=null){
					// A price of 10 times 3 items shows 30 before the coupon, and a coupon of 5
					// makes the total 30 minus 5, that is 25.
					_tv_totalPay.setText("￥"+(_goods.product.nowPrice*_goods.product.buyNum)+"-"+discountModle.couponAmount+"(优惠券)");
					_tv_total.setText("合计:"+(_goods.product.nowPrice*_goods.product.buyNum-discountModle.couponAmount)+"元");
				}else{
					_tv_totalPay.setText("￥"+(_goods.product.nowPrice*_goods.product.buyNum));
					_tv_total.setText("合计:"+(_goods.product.nowPrice*_goods.product.buyNum)+"元");
				}
			}else if(requestCode==185){
				// Content is read only when isNeed is present, and initVoiceView then relabels the
				// invoice row.
				if(data.hasExtra("isNeed")){
					_isNeed=data.getIntExtra("isNeed", 0);
					if(data.hasExtra("content")){
						_invoiceContent=data.getStringExtra("content");
					}
					initVoiceView();
				}
			}
			// Runs for every OK result, so totals and the cash-or-online line always follow the
			// latest payMode and coupon.
			updatePayView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 更新支付视图
	 */
	private void updatePayView(){
		// The total is nowPrice times buyNum, less couponAmount when a coupon is chosen. The same
		// figure feeds whichever pay line is visible below.
		if(discountModle!=null){
			_tv_totalPay.setText("￥"+(_goods.product.nowPrice*_goods.product.buyNum)+"-"+discountModle.couponAmount+"(优惠券)");
			_tv_total.setText("合计:"+(_goods.product.nowPrice*_goods.product.buyNum-discountModle.couponAmount)+"元");
		}else{
			_tv_totalPay.setText("￥"+(_goods.product.nowPrice*_goods.product.buyNum));
			_tv_total.setText("合计:"+(_goods.product.nowPrice*_goods.product.buyNum)+"元");
		}
		// Only one of the two pay lines is visible: cash for payMode 0, online for anything else,
		// including -1.
		if(payMode==0){
			_tv_cashCount.setVisibility(View.VISIBLE);
			_tv_onlineCount.setVisibility(View.GONE);
			if(discountModle!=null){
				_tv_cashCount.setText("货到付款:"+(_goods.product.nowPrice*_goods.product.buyNum-discountModle.couponAmount.doubleValue()));
			}else{
				_tv_cashCount.setText("货到付款:"+(_goods.product.nowPrice*_goods.product.buyNum));
			}
		}else{
			_tv_cashCount.setVisibility(View.GONE);
			_tv_onlineCount.setVisibility(View.VISIBLE);
			if(discountModle!=null){
				_tv_onlineCount.setText("线上支付:"+(_goods.product.nowPrice*_goods.product.buyNum-discountModle.couponAmount.doubleValue()));
			}else{
				_tv_onlineCount.setText("线上支付:"+(_goods.product.nowPrice*_goods.product.buyNum));
			}
		}
		
		
	}
	/**
	 * 更新预约单已完成订单数量
	 */
	private void sendBookingOrderChangeBroadCast(){
		Log.e("hah", "发送广播");
		Intent intent=new Intent();
		// The saved order's booking listens for this action to update its finished-order count;
		// the broadcast carries no extras.
		intent.setAction(Constants.BOOKING_ORDER_FINISH);
		sendBroadcast(intent);
	}
	/**
	 * 注册广播
	 */
	private void registeRecevier(){
		myBoradCastRecevier=new MyBoradCastRecevier();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Constants.CHANGE_ADDRESS);
		
		// One receiver is registered under both filters, so it gets both actions and is
		// unregistered once in onDestroy.
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(Constants.PAYRESULT);
		registerReceiver(myBoradCastRecevier, intentFilter);
		registerReceiver(myBoradCastRecevier, payFilter);
	}
	@Override
	public void onDestroy() {
		if(myBoradCastRecevier!=null)
			unregisterReceiver(myBoradCastRecevier);
		super.onDestroy();
	}
	class MyBoradCastRecevier extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A changed address is taken as chosen at once, without the usability check used in
			// initDatas. With a null address, only the address line is hidden and addressId keeps
			// its old value.
			if(intent.getAction().equals(Constants.CHANGE_ADDRESS)){
				if(ApplicationEx.address!=null){
					addressId = ApplicationEx.address.id;
					_tv_name.setText(ApplicationEx.address.name);
					_tv_phone.setText(ApplicationEx.address.mobile);
					String addressString=ApplicationEx.address.pcaDetail;
					if(!TextUtils.isEmpty(ApplicationEx.address.address)){
						addressString+=ApplicationEx.address.address;
					}
					if(!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)){
						addressString+=ApplicationEx.address.furtherAddress;
					}
					_tv_address.setVisibility(View.VISIBLE);
					_tv_address.setText(addressString);
				}else{
					_tv_address.setVisibility(View.GONE);
				}
			}else if(intent.getAction().equals(Constants.PAYRESULT)){
				// A pay result broadcast closes checkout, since the result is handled elsewhere.
				finish();
				
			}
		}
		
	}
	
	/**
	 * 初始化发票信息视图
	 */
	private void initVoiceView(){
		// When _isNeed is 1 and the content is null, the row keeps its previous text.
		if(_isNeed==0){
			_tv_invoice.setText("不要发票");
		}else if(_isNeed==1){
			if(_invoiceContent!=null){
				_tv_invoice.setText(_invoiceContent);
			}
		}
	}
	
	
}
