/*
 * Runs the checkout screen for buying one product straight from a booking: it reads a serialized
 * PreOrderSaveModle from the launching intent's "goods" extra, shows the product, price, payment
 * mode and a delivery address, and lets the user pick delivery or pickup, a booking time, an
 * invoice and a coupon. Pressing pay runs checkIput, builds an OrderDirectsaveRequestModle and
 * submits it through the inherited orderDirectsave. A positive totalMoney then opens a WeChat or
 * Alipay payment dialog, while a free order goes straight to the result screen. The fields
 * addressId, payMode, discountModle, _isNeed and _invoiceContent are shared state, changed by the
 * address check callbacks, by onActivityResult (request codes 199, 195 and 185) and by a broadcast
 * receiver, and read when the order is built. logicDispose uses views looked up in initView, and
 * updatePayView reads payMode set by getTempPayStr.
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
import com.norbetro.controler.activitycontroller.SettlementByContractActivityControler;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.PayUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.wxapi.WXPayEntryActivity;

/**
 * 按合同规定进行购买  
 *
 */
public class SettlementByContractActivity extends SettlementByContractActivityControler{
	private static final String TAG = "AddressesActivity";
	private RelativeLayout _rl_left;  //退出按钮
	private RelativeLayout _rl_pay;  //去支付
	private RelativeLayout _rl_right; //右边的区域，暂时没用到
	private LinearLayout _ll_pay;
	private LinearLayout _ll_time;   //选择备货时间
	private RelativeLayout ll_address; //选择地址
	private LinearLayout _ll_invoice; //是否开发票
	/**
	 * Set from the invoice screen's result under request code 185; when it is 1, the order carries
	 * needInvoice = 1 and _invoiceContent.
	 */
	private int _isNeed = 0;   //1.表示需要，0不需要
	private String _invoiceContent; // 发票抬头
	private RelativeLayout _rl_coupon;//优惠券
	
private TextView _tv_name  ; // 收货人
 private TextView _tv_phone; // 收货人电话
 private TextView _tv_address; //地址详情
 private TextView _tv_pay; //支付方式
 private TextView _tv_cashCount,_tv_onlineCount;//货到付款,在线支付
 private TextView _tv_storeName;//店铺名称
 private TextView _tv_invoice;// 发票
 private TextView _tv_choosediscount;// 选择优惠券
 
 private EditText _et_invoice_content, _et_memo;//发票抬头, 备注
  
 private TextView _tv_count;//共计%件商品
 private TextView _tv_goodsName;//商品名称
 private TextView _tv_goodsCount;//件数
  private TextView _tv_discount;//有优惠券可用  无优惠券可用 
 private TextView _tv_totalPay;// 商品总额
 private TextView _tv_total;// 合计  ：
 private TextView _tv_price;//商品单价
 private ImageView _iv_image;//商品照片
private  RadioButton _rb_invoice_no,_rb_invoice_yes, _rb_method_1, _rb_method_2;
private RadioGroup _rb_group, _rb_group_method;
private LinearLayout _ll_invoice_content;//开发票的文本布局
  /**
   * Starts at -1 and is set in getTempPayStr from product.type, then may be replaced by a request
   * 199 result; updatePayView shows the cash line only for 0.
   */
  private int payMode  = -1;  // 支付方式 0：货到付款  1：线上支付 
	/**
	 * -1 means there is no usable address; checkIput blocks a delivery order while it is -1, and
	 * pickup orders never send it.
	 */
	private int addressId = -1 ; //地址id   
	/**
	 * Stays null until the booking time dialog reports a choice; aquireDate is set only when it is
	 * non-null.
	 */
	private String _bookingTime; //预定的时间起始值
	private PreOrderSaveModle _goods ;
	/**
	 * The coupon returned under request code 195; null means no coupon, so the totals use the full
	 * price and no couponId is sent.
	 */
	private DiscountModle discountModle = null;//优惠券对象 
	private MyBoradCastRecevier myBoradCastRecevier;
	
	
	/**
	 * Caches images in memory and on disk and decodes them as RGB_565, which stores 2 bytes per
	 * pixel instead of the 4 used by ARGB_8888.
	 */
	private  DisplayImageOptions options = new DisplayImageOptions.Builder()//
	.cacheInMemory(true)//
	.cacheOnDisc(true)//
	.considerExifParams(true)//
	.bitmapConfig(Bitmap.Config.RGB_565)//
	.build();//
	
	@Override
	public void onClick(View v) {
		// rl_right and ll_pay also route here but have no case, so they fall through to default.
		switch (v.getId()) {
		case R.id.rl_left: // 退出
			finish();
			break;
			
			
		// The address list is opened with the product's vendor id, so nothing happens until the
		// goods and that id are known.
		case R.id.ll_address: // 添加地址
			if(_goods != null && _goods.product.vendorId != null)
				AddressDialogUtils.gotoAddressListActivity(SettlementByContractActivity.this, _goods.product.vendorId);
			break;
			
			
			
			
		case R.id.ll_invoice:// 发票选择
			// Passes the current invoice flag and title; the reply is read in onActivityResult
			// under request code 185.
			gotoInvoiceActivity(SettlementByContractActivity.this, _isNeed, _invoiceContent);
			break;
			
			
			
			
			
		case R.id.ll_time: //选择备货时间
			// The dialog is shown over the sv_content view, and the chosen time is kept for the
			// order and shown in tv_time.
			MyDialogUtils.showBookingTimeDialog(SettlementByContractActivity.this, findViewById(R.id.sv_content), new MyDialogUtils.BookingTimeListener() {
				
				@Override
				public void onFinish(String bookingTime) {
					_bookingTime = bookingTime;
					((TextView)findViewById(R.id.tv_time)).setText(_bookingTime);
				}
			});
			break;
			
			
			
			
			
			
		case R.id.rl_coupon: //优惠券
			// The coupon picker opens only when at least one usable coupon exists; the list is
			// wrapped in a DisCount so it fits in the Bundle as one Serializable, and 195 matches
			// the branch in onActivityResult.
			if(_goods != null && _goods.useableCoupon != null && _goods.useableCoupon.size() > 0){
				DisCount disCount = new DisCount();
				disCount.list = _goods.useableCoupon;
				Bundle bundle = new Bundle();
				bundle.putSerializable("discounts", disCount);
				Intent intent = new Intent(SettlementByContractActivity.this,UseAbleDisCountActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 195);
			}
			
			break;
			
			
			
		case R.id.rl_pay:// 支付
			// checkIput shows its own toast and returns false, so a missing address or invoice
			// title stops the order here.
			if(checkIput()){
				
				OrderDirectsaveRequestModle modle = new OrderDirectsaveRequestModle();
				// Delivery (rb_method_1) sends the chosen addressId with express code "vendor";
				// pickup sends "pickup" and leaves addressId unset.
				if(_rb_method_1.isChecked()){
					modle.addressId = addressId;
					modle.expressCode = "vendor";
				}else{//自提不需要addressID
					modle.expressCode = "pickup";
				}
				modle.payMode = payMode;
				if(_bookingTime != null){
					modle.aquireDate = _bookingTime;
				}
				if(_rb_method_1.isChecked()){
					modle.expressCode = "vendor";
				}else{
					modle.expressCode = "pickup";
				}
				modle.orderSource = "android";
				// bookId ties the new order to its booking; the same null check later decides
				// whether the booking-finished broadcast is sent.
				if(_goods !=null && _goods.id != null)
					modle.bookId = _goods.id;
				
				if(_isNeed == 1){
					modle.needInvoice = 1;
					modle.invoiceContent = _invoiceContent;
				}else {
					modle.needInvoice = 0;
				}
				if(discountModle != null)
					modle.couponId = discountModle.id;
				// A blank memo leaves memo unset; otherwise the trimmed text is sent.
				if(!StringUtils.isEmpty(_et_memo.getText().toString())){
					modle.memo = _et_memo.getText().toString().trim();
				}
				// Vendor, quantity and product come from the product object in the intent extra.
				modle.vendorId = _goods.product.vendorId; 
				modle.buyNum = _goods.product.buyNum; 
				modle.productId = _goods.product.productId; 
				// On success the listener gets the saved order with its ids and totalMoney, which
				// decide whether payment is needed.
				orderDirectsave(new OrderSaveListener() {
					
					@Override
					public void onSuccess(final OrderSaveModle orderSave) {
						// Sent before payment starts, so the booking side hears about the order
						// whatever the payment outcome.
						if(_goods !=null && _goods.id != null)
						sendBookingOrderChangeBroadCast();
						
						// A total above zero needs payment; zero or less counts as a paid order
						// and goes to the success result.
						if(orderSave.totalMoney > 0){
							// One request object serves both payment choices: it holds every order
							// id, the device's local IP and a fresh nonce.
							final   OrderPayALiRequestModle modle = new OrderPayALiRequestModle();
								modle.orderIds = orderSave.orderIds;
								modle.createIp = PayUtils.getLocalIpAddress( SettlementByContractActivity.this);
								// The nonce is kept in radom so the same value goes into the
								// request and, for WeChat, into PayUtils.wxPay.
								final   String radom = PayUtils.genNonceStr();
								modle.nonceStr = radom;
								// showPayDialog takes two listeners, one for the payment outcome
								// and one for the WeChat or Alipay choice, plus the amount to
								// show.
								PayUtils.showPayDialog(SettlementByContractActivity.this, new PayUtils.PayResultListener() {
									
									@Override
									public void onSuccess() {
										/** 支付成功**/	
										gotoOrderResultActivity(SettlementByContractActivity.this, 3, 1);
										finish();
									}
									
									@Override
									public void onFailed() {
										/** 支付失败**/	
										gotoOrderResultActivity(SettlementByContractActivity.this, 3, 2);
										finish();
									}
								}, new PayUtils.PayTypeChooseListener() {

									@Override
									public void wxPayOnClick() {
										// The first order id is stored in a static field of
										// WXPayEntryActivity before the WeChat request is made.
										WXPayEntryActivity.orderId = modle.orderIds[0];
										getWXPayData(new WXPayListener() {
											
											@Override
											public void onSuccess(WXModle wxModle) {
												// wxPay receives the fetched WeChat data and the
												// nonce generated above.
												PayUtils.wxPay(SettlementByContractActivity.this, wxModle, new PayUtils.PayResultListener() {
													
													@Override
													public void onSuccess() {
														/** 支付成功**/	
														gotoOrderResultActivity(SettlementByContractActivity.this, 3, 1);
														finish();
													}
													
													@Override
													public void onFailed() {
														/** 支付失败**/	
														gotoOrderResultActivity(SettlementByContractActivity.this, 3, 2);
														finish();
													}
												},radom);
											}
											
											// A failure to fetch WeChat pay data goes to the
											// failure result and closes the screen, like an
											// Alipay data failure.
											@Override
											public void onFailure() {
												gotoOrderResultActivity(SettlementByContractActivity.this, 3, 2);
												finish();
											}
										},modle);
							
									}

									@Override
									public void aLiPayOnClick() {
										
										// Alipay data is fetched with the same request object;
										// both a fetch failure and a failed payment lead to the
										// failure result.
										getAliPayData(new AliPayListener() {
											
											@Override
											public void onSuccess(AlipayModle alipayModle) {
												PayUtils.aliPay(SettlementByContractActivity.this, alipayModle,new PayUtils.PayResultListener() {
													
													@Override
													public void onSuccess() {
														/** 支付成功**/	
														gotoOrderResultActivity(SettlementByContractActivity.this, 3, 1);
														finish();
													}
													
													@Override
													public void onFailed() {
														/** 支付失败**/	
														gotoOrderResultActivity(SettlementByContractActivity.this, 3, 2);
														finish();
													}
												});
											}
											
											@Override
											public void onFailure() {
												/** 支付失败**/	
												gotoOrderResultActivity(SettlementByContractActivity.this, 3, 2);
												finish();
											}
										},modle);
									
									
									}
								}, orderSave.totalMoney ,0.0);
								
						}else{// 免费  支付成功
							// A free order counts as paid: the success result is shown and the
							// screen closes.
							gotoOrderResultActivity(SettlementByContractActivity.this, 3, 1);
							finish();
						}
					}
					
					@Override
					public void onFailure() {
						
					}
				}, modle);
			}
			break;
			
			
			
		default:
			break;
		}

	}
	

	@Override
	public void setupViewLayout() {
		// Sets the layout that initView looks up.
		setContentView(R.layout.activity_settlement_bycontract);
	}

	@Override
	public void initView() {
		// Every view used elsewhere is looked up here, so the other methods need this to have run
		// first.
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		_ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_totalPay = (TextView) findViewById(R.id.tv_totalPay);
		_tv_phone = (TextView) findViewById(R.id.tv_phone);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_ll_time = (LinearLayout) findViewById(R.id.ll_time);
		_tv_count = (TextView) findViewById(R.id.tv_count);
		_tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
		_tv_goodsCount = (TextView) findViewById(R.id.tv_goodsCount);
		_tv_total = (TextView) findViewById(R.id.tv_total);
		_tv_discount = (TextView) findViewById(R.id.tv_discount);
		_tv_choosediscount = (TextView) findViewById(R.id.tv_choosediscount);
		_rl_coupon= (RelativeLayout) findViewById(R.id.rl_coupon);
		_tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		ll_address = (RelativeLayout) findViewById(R.id.ll_address);
		_ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		_tv_price = (TextView) findViewById(R.id.tv_price);
		_iv_image = (ImageView) findViewById(R.id.iv_image);
		_tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		_tv_pay = (TextView) findViewById(R.id.tv_pay);
		_tv_cashCount = (TextView) findViewById(R.id.tv_cashCount);
		_tv_onlineCount = (TextView) findViewById(R.id.tv_onlineCount);
		_rb_invoice_no = (RadioButton) findViewById(R.id.rb_invoice_no);
		_rb_invoice_yes = (RadioButton) findViewById(R.id.rb_invoice_yes);
		_rb_group = (RadioGroup) findViewById(R.id.rb_group);
		_ll_invoice_content = (LinearLayout) findViewById(R.id.ll_invoice_content);
		_et_invoice_content = (EditText) findViewById(R.id.et_invoice_content);
		_et_memo = (EditText) findViewById(R.id.et_memo);
		_rb_method_1 = (RadioButton) findViewById(R.id.rb_method_1);
		_rb_method_2 = (RadioButton) findViewById(R.id.rb_method_2);
		_rb_group_method = (RadioGroup) findViewById(R.id.rb_group_method);
		// Both text fields get a MyTextContentTextWatcher from EmojStringUtils, each bound to its
		// own EditText.
		_et_invoice_content.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_invoice_content));
		_et_memo.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_memo));
		// Registered here and unregistered in onDestroy.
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

		// The invoice title layout is shown only while "yes" is checked; checkIput reads the same
		// radio button to require a title.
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
				default:
					break;
				}
			}			
		});
		
	}

	@Override
	public void logicDispose() {
		// Without a "goods" extra the product, price and address views stay unfilled, but the
		// radio defaults below are still set.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("goods")){
			_goods = (PreOrderSaveModle) getIntent().getExtras().getSerializable("goods");//得到商品
			if(_goods != null){
				initDatas();
				initDiscountViews();
			}
		}
		// Defaults are no invoice and delivery, so a new screen needs an address but no invoice
		// title.
		_rb_invoice_no.setChecked(true);
		_rb_invoice_yes.setChecked(false);
		_rb_method_1.setChecked(true);
	}
	
	private void initDatas() {
		if (_goods != null) {
			_tv_count.setText("共" + _goods.product.buyNum + "件");
			_tv_goodsCount.setText("(" + _goods.product.buyNum + ")");
			_tv_goodsName.setText("" + _goods.product.productName);
			_tv_price.setText("￥" + _goods.product.nowPrice);
			_tv_count.setText("x" + _goods.product.buyNum);
			_tv_storeName.setText("" + _goods.product.vendorName);
			if (_goods.product.imageUrl != null)
				ImageLoader.getInstance().displayImage(_goods.product.imageUrl, _iv_image, options);

			// getTempPayStr also sets payMode, so it must run before updatePayView, which reads
			// payMode.
			_tv_pay.setText(getTempPayStr());
			updatePayView();
			
			// Address order of preference: the app-wide selected address, then the goods' default
			// address, then a prompt; each candidate is checked against the vendor with
			// isUseableAddress.
			if(ApplicationEx.address != null){
				UseableAddressesReq modle = new UseableAddressesReq();
				modle.addressId = ApplicationEx.address.id;
				modle.vendorId = _goods.product.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
					
					@Override
					public void onSuccess(boolean result) {
						if(result){// 用户选择的地址可以用
							addressId = ApplicationEx.address.id;
							_tv_name.setText(ApplicationEx.address.name);
							_tv_phone.setText(ApplicationEx.address.mobile);

							// The address is built as pcaDetail followed by address and
							// furtherAddress, each added only when non-empty; with an empty
							// street, only pcaDetail and furtherAddress are joined.
							String addressString = ApplicationEx.address.pcaDetail;
							if (!TextUtils.isEmpty(ApplicationEx.address.address))
								addressString += ApplicationEx.address.address;
							if (!TextUtils.isEmpty(ApplicationEx.address.furtherAddress))
								addressString += ApplicationEx.address.furtherAddress;
							_tv_address.setVisibility(View.VISIBLE);
							_tv_address.setText(addressString);
						}else{//选择的地址不可用
							// An unusable address and a failed check are handled alike: addressId
							// goes back to -1 and the user is asked to choose.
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
			
			}else if(_goods.defaultAddress != null){
				UseableAddressesReq modle = new UseableAddressesReq();
				modle.addressId = _goods.defaultAddress.id;
				modle.vendorId = _goods.product.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
					
					@Override
					public void onSuccess(boolean result) {
						if(result){//默认返回的地址可用
							addressId = _goods.defaultAddress.id;
							_tv_name.setText(_goods.defaultAddress.name);
							_tv_phone.setText(_goods.defaultAddress.mobile);
							String addressString = _goods.defaultAddress.pcaDetail;//省市区
							if(!TextUtils.isEmpty(_goods.defaultAddress.address)) // 街道
								addressString += _goods.defaultAddress.address;
							if(!TextUtils.isEmpty(_goods.defaultAddress.furtherAddress)) //详细地址
								addressString += _goods.defaultAddress.furtherAddress;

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
			}
			else{
				_tv_address.setVisibility(View.GONE);
				_tv_name.setText("请选择收货地址");
			}
		}
	}
	
	private void initDiscountViews() {
		// Only the label and colours change here; whether the coupon picker opens is decided again
		// in onClick.
		if (_goods.useableCoupon == null || _goods.useableCoupon.size() == 0) {
			// 无可用优惠券
			_tv_discount.setText("无可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_grey);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_grey));
		} else {
			_tv_discount.setText("有可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_red);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_red));
		}
	}
	
	
	/** 得到更新界面的支付方式**/
	private String getUpdatePayStr(int payMode){ // 支付方式 0：货到付款  其它：线上支付
		// Any value other than 0, including -1, gives the online payment label.
		String payString = "";
		if(payMode == 0){
			payString = "货到付款";
		}else{//1
			payString = "线上支付";
		}
		return payString;
	}
	
	/** 得到显示界面的支付方式*/
	private String getTempPayStr(){ 
		String payStr = "";
		if(_goods != null && _goods.product != null){
			// product.type 0 maps to online payment (payMode 1) and 1 to cash on delivery (payMode
			// 0); any other type counts as online. With no goods or product, "" is returned and
			// payMode is left alone.
			if(_goods.product.type == 0){//线上付款
				payStr = "线上支付";
				payMode = 1;
			}else if(_goods.product.type == 1){
				payStr = "货到付款";
				payMode = 0;
			}else{//其它情况，当做是线上付款
				payStr = "线上支付";
				payMode = 1;
			}
		}
		return payStr;
	}
	
	
	/** 检验输入的正常否**/
	private boolean checkIput(){
		boolean result = false;
		
	 // Checks run in order and only the first problem is toasted; pickup orders skip the address
	 // check.
	 if(_rb_method_1.isChecked() && addressId == -1){
		 Utils.showToast(this, "请选择收货地址");
	 }else if(_rb_invoice_yes.isChecked()){//选择了发票
		 if(StringUtils.isEmpty(_et_invoice_content.getText().toString())){
			 Utils.showToast(this, "请输入发票抬头");
		 }else{
			 result = true;
		 }
	 }else result = true;
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

// Cancelled results are ignored, so coupon, payment and invoice state stay as they were.
if (resultCode == Activity.RESULT_OK) {
			
			if (requestCode == 199) {
				// A missing payMethod reads as -1 and leaves payMode unchanged.
				int payMethod =data.getIntExtra("payMethod", -1); // 1:在线支付 0:货到付款
				if (payMethod == 1) { //在线支付
					payMode = 1;
					_tv_pay.setText(getUpdatePayStr(payMode));
				} else if (payMethod == 0) { //货到付款
					payMode = 0;
					_tv_pay.setText(getUpdatePayStr(payMode));
				}
				
			}else if(requestCode == 195){
				// If the extra is missing, the coupon chosen earlier stays in use.
				if(data.getExtras() != null && data.getExtras().containsKey("discountModle")){
					discountModle = (DiscountModle) data.getExtras().getSerializable("discountModle");
				}
				if (discountModle != null) {
					// Example: price 10, quantity 3 and a coupon of 5 give a goods total of 30
					// shown minus 5, and a total of 25.
					_tv_totalPay.setText("￥" + _goods.product.nowPrice* _goods.product.buyNum + "-" + discountModle.couponAmount + "(优惠券)");
					_tv_total.setText("合计:" + (_goods.product.nowPrice* _goods.product.buyNum - discountModle.couponAmount) + "元");
				} else {
					_tv_totalPay.setText("￥" + _goods.product.nowPrice* _goods.product.buyNum);
					_tv_total.setText("合计:" + _goods.product.nowPrice* _goods.product.buyNum + "元");
				}
			}else if(requestCode == 185){
				// Only results carrying isNeed are applied; a missing content keeps the earlier
				// invoice title.
				if (data.hasExtra("isNeed")){
					_isNeed = data.getIntExtra("isNeed", 0);
					if (data.hasExtra("content")) 
						_invoiceContent = data.getStringExtra("content");
					initVoiceView();
				}
			}
			
			// Any accepted result recomputes the totals and the cash or online amount line.
			updatePayView();
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 根据优惠券和支付方式，显示总结果***/
	private void updatePayView(){
		// Total = nowPrice × buyNum, minus couponAmount when a coupon is set; for 10 × 3 with a 5
		// coupon the amount line shows 25.
		if (discountModle != null) {// 有优惠券
			_tv_totalPay.setText("￥" + _goods.product.nowPrice* _goods.product.buyNum + "-" + discountModle.couponAmount + "(优惠券)");
			_tv_total.setText("合计:" + (_goods.product.nowPrice* _goods.product.buyNum - discountModle.couponAmount)  + "元");
		} else {// 无优惠券
			_tv_totalPay.setText("￥" + _goods.product.nowPrice* _goods.product.buyNum);
			_tv_total.setText("合计:" + _goods.product.nowPrice* _goods.product.buyNum+ "元");
		}
		// Only one amount line is visible: cash for payMode 0, online for every other value.
		if(payMode == 0){//货到付款
			_tv_cashCount.setVisibility(View.VISIBLE);
			_tv_onlineCount.setVisibility(View.GONE);
			if (discountModle != null)
				_tv_cashCount.setText("货到付款:" + (_goods.product.nowPrice* _goods.product.buyNum- discountModle.couponAmount));
			else
				_tv_cashCount.setText("货到付款:"  + _goods.product.nowPrice* _goods.product.buyNum);
		}else{//在线支付
			_tv_cashCount.setVisibility(View.GONE);
			_tv_onlineCount.setVisibility(View.VISIBLE);
			if (discountModle != null)
				_tv_onlineCount.setText("线上支付:" + (_goods.product.nowPrice* _goods.product.buyNum - discountModle.couponAmount));
			else
				_tv_onlineCount.setText("线上支付:"  + _goods.product.nowPrice* _goods.product.buyNum);
		}
	}
	
	/** 发送广播通知预定订单界面，该订单已经完成了**/
	private void sendBookingOrderChangeBroadCast(){
		Log.e("hah","发送广播");
		// An implicit broadcast with action BOOKING_ORDER_FINISH and no extras.
		Intent intent = new Intent();
		intent.setAction(Constants.BOOKING_ORDER_FINISH);
		sendBroadcast(intent);
	}

	/** 注册广播**/
	private void registeRecevier(){
		// One receiver instance is registered with two filters, one for address changes and one
		// for payment results.
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE_ADDRESS);
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(Constants.PAYRESULT);

		registerReceiver(myBoradCastRecevier, filter);
		registerReceiver(myBoradCastRecevier,payFilter);
	}
	
	@Override
	public void onDestroy() {
		// 取消接收器的注册
		if(myBoradCastRecevier != null)
		unregisterReceiver(myBoradCastRecevier);
		super.onDestroy();
	}
	
	/**
	 * 
	 * 作用:通过是否开发票的标志得到显示的文本
	 */
	private void initVoiceView() {
		// 0 shows "不要发票"; 1 shows the title only when one was returned; any other value leaves the
		// label as it is.
		if (_isNeed == 0) 
			_tv_invoice.setText("不要发票");
		else if (_isNeed == 1) {//需要发票
			if (_invoiceContent != null)
				_tv_invoice.setText(_invoiceContent);
		}
	}
	
	/**
	 * 
	 * 功能：监听修改地址广播和支付成功广播
	 */
	class MyBoradCastRecevier extends BroadcastReceiver {
		/**
		 * Unlike initDatas, an address change is taken without isUseableAddress; when the app-wide
		 * address is null, only the address line is hidden and addressId keeps its old value.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) { // 修改地址
				if (ApplicationEx.address != null) {
					 addressId = ApplicationEx.address.id;
					_tv_name.setText(ApplicationEx.address.name);
					_tv_phone.setText(ApplicationEx.address.mobile);

					String addressString = ApplicationEx.address.pcaDetail;
					if (!TextUtils.isEmpty(ApplicationEx.address.address))
						addressString += ApplicationEx.address.address;
					if (!TextUtils.isEmpty(ApplicationEx.address.furtherAddress))
						addressString += ApplicationEx.address.furtherAddress;
					_tv_address.setVisibility(View.VISIBLE);
					_tv_address.setText(addressString);
				} else {
					_tv_address.setVisibility(View.GONE);
				}
			}else if(intent.getAction().equals(Constants.PAYRESULT)){
				finish();
			}
		}
	}

}
