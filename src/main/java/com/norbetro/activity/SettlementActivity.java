/*
 * Runs the checkout screen. It requests an order confirmation for the request passed in the
 * intent, shows the goods, address, coupon and invoice rows, and finally saves the order and
 * starts payment. Cart goods are split by type into goods payable either way, online-only goods
 * and cash-on-delivery-only goods. From those lists and payMode it derives the online and cash
 * amounts that are shown and handed to the pay dialog. Results from the pay-method, coupon and
 * invoice screens, and address broadcasts, update shared fields such as payMode, discountModle,
 * addressId and the invoice state. getTempPayStr must fill the lists before getPayCount runs, and
 * getPayCount must reset the amounts before each initCountViews, because initCountViews reduces
 * them by the coupon in place.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.adapter.SettlementGoodsListAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.DisCount;
import com.norbetro.bean.DiscountModle;
import com.norbetro.bean.Goods;
import com.norbetro.bean.OrderConfirm;
import com.norbetro.bean.OrderSaveModle;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderConfirmRequestModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.bean.request.OrderSaveRequestModle;
import com.norbetro.bean.request.UseableAddressesReq;
import com.norbetro.controler.activitycontroller.SettlementActivityControler;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.PayUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.HorizontalListView;
import com.norbetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算
 */
public class SettlementActivity extends SettlementActivityControler {
	private static final String TAG = "AddressesActivity";
	
	private LinearLayout _ll_pay_postOnly;
	private RadioGroup _rb_group_method;
	private RadioButton _rb_method_1;
	private RadioButton _rb_method_2;
	private RelativeLayout _rl_right;
	private TextView _tv_goodsCount;
	private RelativeLayout _rl_pay;
	private RelativeLayout _rl_left;
	private TextView _tv_totalCount;
	private RelativeLayout _rl_coupon;
	private RadioButton _rb_invoice_no;
	private RadioButton _rb_invoice_yes;
	private EditText _et_invoice_content;
	private EditText _et_memo;
	private LinearLayout _ll_invoice_content;
	private LinearLayout _ll_invoice;
	private LinearLayout _ll_time;
	private LinearLayout _ll_postonly;
	private LinearLayout _ll_method;
	private LinearLayout _ll_pay;
	private TextView _tv_pay;
	private RelativeLayout ll_address;
	private TextView _tv_total;
	private LinearLayout _ll_goods;
	private HorizontalListView _mListView;
	SettlementGoodsListAdapter _goodsAdapter; 
	private TextView _tv_name;
	private TextView _tv_discount;
	private TextView _tv_choosediscount;
	private TextView _tv_invoice;
	private TextView _tv_phone;
	private TextView _tv_address;
	private TextView _tv_cashCount;
	private TextView _tv_onlineCount;
	private RadioGroup _rb_group;
	private TextView _tv_totalPay;
	private Goods _goods;
	
	/**
	 * Set only by the booking time dialog; while it is null no acquire date is sent with the
	 * order.
	 */
	private String _bookingTime;//配货时间
	private boolean buyTag = false;
	/**
	 * Read from the "modle" extra; its cart ids and vendor id are reused for the save request and
	 * for the address checks.
	 */
	private OrderConfirmRequestModle _orderConfirmRequestModle;
	private OrderConfirm _orderConfirm;
	/**
	 * Invoice choice returned by the invoice screen: 1 sends needInvoice 1 with _invoiceContent,
	 * and any other value sends 0.
	 */
	private int _isNeed = 0;
	private String _invoiceContent;
	/**
	 * 1 means online payment and 0 means cash on delivery, as getUpdatePayStr and the pay-method
	 * result map them. -1 means not chosen, and then no payMode is put on the save request unless
	 * the order is post only.
	 */
	private int payMode = -1;
	/**
	 * -1 means no usable address, and checkIput rejects delivery orders while it holds.
	 */
	private int addressId  = -1;
	private DiscountModle discountModle = null;
	/**
	 * Copied from the confirmation's isPostOnly; it switches the screen to the post-only rows and
	 * fixes the save request to online payment with the "post" express code.
	 */
	boolean _postOnly = false;
	List<OrderConfirm.CartGoods> goodsList1=null;//即可线上支付  也可到付的商品
	List<OrderConfirm.CartGoods> goodsList2=null; //只能线上支付的商品
	List<OrderConfirm.CartGoods> goodsList3=null; //只能到付的商品
	/**
	 * Set as soon as one goods item of type 0 is seen, at the same moment goodsList1 is created,
	 * so getPayCount can read goodsList1 whenever this is true.
	 */
	private boolean hasBothPayMethodGoods= false;
	/**
	 * Rebuilt by getPayCount and then reduced by the coupon in initCountViews; the reduced values
	 * are the ones given to the pay dialog.
	 */
	private double onlinePayCount=0;
	private double cashPayCount=0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			this.finish();
			break;
		case R.id.ll_address:
			// The address list is scoped to the vendor, so the click does nothing until a
			// confirmation request with a positive vendor id exists.
			if(_orderConfirmRequestModle != null && _orderConfirmRequestModle.vendorId != null && _orderConfirmRequestModle.vendorId>0){
				AddressDialogUtils.gotoAddressListActivity(this, _orderConfirmRequestModle.vendorId.intValue());
			}
			break;
		case R.id.ll_invoice:
			gotoInvoiceActivity(this, _isNeed, _invoiceContent);
			break;
		case R.id.ll_pay:
			// Opened for result with request code 199; the current payMode travels along in the
			// intent.
			if (_orderConfirm != null) {
				Intent intent = new Intent(this, ChoosePayMethodActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("payModle", payMode);
				bundle.putSerializable("orderConfirm", _orderConfirm);
				intent.putExtras(bundle);
				startActivityForResult(intent, 199);
			}
			break;
		case R.id.ll_goods:
			if(_orderConfirm != null){
				Intent intent = new Intent(this, GoodsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderConfirm", _orderConfirm);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ll_time:
			// The chosen time is kept in _bookingTime and later sent as the acquire date of the
			// order.
			MyDialogUtils.showBookingTimeDialog(this, findViewById(R.id.sv_content), 
					new MyDialogUtils.BookingTimeListener() {
						@Override
						public void onFinish(String bookingTime) {
							_bookingTime = bookingTime;
							TextView tv_time = (TextView) findViewById(R.id.tv_time);
							tv_time.setText(_bookingTime);
						}
					});
			break;
		case R.id.rl_coupon:
			// The coupon list opens only when the confirmation offers coupons; the pick returns
			// under request code 195.
			if(_orderConfirm != null && _orderConfirm.useableCoupon != null && _orderConfirm.useableCoupon.size()>0){
				DisCount disCount = new DisCount();
				disCount.list = _orderConfirm.useableCoupon;
				Bundle bundle = new Bundle();
				bundle.putSerializable("discounts", disCount);
				Intent intent = new Intent(this, UseAbleDisCountActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 195);
			}
			break;
		case R.id.rl_pay:
			// Nothing is saved unless checkIput passes, so a delivery order without an address, or
			// a requested invoice without a title, never reaches orderSave.
			if(checkIput()){
				OrderSaveRequestModle modle = new OrderSaveRequestModle();
				modle.cartIds = _orderConfirmRequestModle.cartIds;
				// Post-only orders ship by post with online payment and carry the address.
				if(_postOnly){//只能包邮
					modle.payMode = 1;//默认线上支付
					modle.addressId = addressId;
					modle.expressCode = "post";
				} else{//非只能包邮
					// The first method button means vendor delivery, which carries the address;
					// the other means pickup, which sends no address id.
					if(_rb_method_1.isChecked()){
						modle.addressId = addressId;
						modle.expressCode = "vendor";
					}else{
						modle.expressCode = "pickup";
					}
					if(payMode>=0){
						modle.payMode = payMode;
					}
				}
				if(_bookingTime != null){
					modle.aquireDate = _bookingTime;
				}
				// The coupon id comes from the item picked on the coupon screen; without a pick no
				// coupon is sent.
				if(discountModle != null){
					modle.couponId = discountModle.id;
				}
				modle.orderSource = "android";
				if(_isNeed == 1){
					modle.needInvoice = 1;
					modle.invoiceContent = _invoiceContent;
				}else{
					modle.needInvoice = 0;
				}
				// The memo is set, trimmed, only when the field is not empty.
				if(StringUtils.isEmpty(_et_memo.getText().toString()) == false){
					modle.memo = _et_memo.getText().toString().trim();
				}
				orderSave(new OrderSaveListener() {
					
					@Override
					public void onSuccess(final OrderSaveModle orderSave) {
						// A positive total opens the pay dialog with the coupon-reduced online and
						// cash amounts. Otherwise the order goes straight to the result screen.
						if(orderSave.totalMoney>0){
							final OrderPayALiRequestModle modle = new OrderPayALiRequestModle();
							modle.orderIds = orderSave.orderIds;
							modle.createIp = PayUtils.getLocalIpAddress(SettlementActivity.this);
							// One nonce is generated, stored on the request and also passed to
							// wxPay, so the server request and the client payment use the same
							// value.
							final String radom = PayUtils.genNonceStr();
							modle.nonceStr = radom;
							PayUtils.showPayDialog(SettlementActivity.this, new PayUtils.PayResultListener() {
								
								@Override
								public void onSuccess() {
									// Each payment success path passes 1 and the first saved order
									// id. Each payment failure path passes 2 and -1. Both then
									// close this screen.
									gotoOrderResultActivity(SettlementActivity.this, 1, 1, modle.orderIds[0]);
									finish();
								}
								
								@Override
								public void onFailed() {
									gotoOrderResultActivity(SettlementActivity.this, 1, 2, -1);
									finish();
								}
							}, new PayUtils.PayTypeChooseListener() {
								
								@Override
								public void wxPayOnClick() {
									// The order id is stored statically before the WeChat request
									// so that WXPayEntryActivity can read it.
									WXPayEntryActivity.orderId = modle.orderIds[0];
									getWXPayData(new WXPayListener() {
										
										@Override
										public void onSuccess(WXModle wxModle) {
											PayUtils.wxPay(SettlementActivity.this, wxModle, new PayUtils.PayResultListener() {
												
												@Override
												public void onSuccess() {
													gotoOrderResultActivity(SettlementActivity.this, 1, 1, modle.orderIds[0]);
													finish();
												}
												
												@Override
												public void onFailed() {
													gotoOrderResultActivity(SettlementActivity.this, 1, 2, -1);
													finish();
												}
											},radom);
										}
										
										@Override
										public void onFailure() {
											gotoOrderResultActivity(SettlementActivity.this, 1, 2, -1);
											finish();
										}
									},modle);
									
								}
								
								@Override
								public void aLiPayOnClick() {
									getAliPayData(new AliPayListener() {
										
										@Override
										public void onSuccess(AlipayModle alipayModle) {
											PayUtils.aliPay(SettlementActivity.this,alipayModle, new PayUtils.PayResultListener() {
												
												@Override
												public void onSuccess() {
													gotoOrderResultActivity(SettlementActivity.this, 1, 1, modle.orderIds[0]);
													finish();
												}
												
												@Override
												public void onFailed() {
													gotoOrderResultActivity(SettlementActivity.this, 1, 2, -1);
													finish();
												}
											});
										}
										
										@Override
										public void onFailure() {
											gotoOrderResultActivity(SettlementActivity.this, 1, 2, -1);
											finish();
										}
									},modle);
									
								}
							},SettlementActivity.this.onlinePayCount,SettlementActivity.this.cashPayCount);
						}else{
							// With nothing to pay, the result screen gets the first order id when
							// the save returned any, otherwise -1.
							if(orderSave != null && orderSave.orderIds != null && orderSave.orderIds.length>0){
								gotoOrderResultActivity(SettlementActivity.this, 1, 1, orderSave.orderIds[0]);
							}else{
								gotoOrderResultActivity(SettlementActivity.this, 1, 1, -1);
							}
							finish();
						}
					}
					
					@Override
					public void onFailure() {
					}
				},modle);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 检查输入
	 */
	private boolean checkIput() {
		// Returns false after a toast at the first failed rule. An address is required for
		// post-only orders and for vendor delivery, while pickup needs none. A title is required
		// when the invoice yes button is checked.
		boolean isOK = false;
		if(_postOnly){//只能包邮
			if(addressId == -1){
				Utils.showToast(this, "请选择收货地址");
				return isOK;
			}
		}else{
			if(_rb_method_1.isChecked()){
				if(addressId == -1){
					Utils.showToast(this, "请选择收货地址");
					return isOK;
				}
			}
		}
		if(_rb_invoice_yes.isChecked() && StringUtils.isEmpty(_et_invoice_content.getText().toString())){
			Utils.showToast(this, "请输入发票抬头");
		}else{
			isOK = true;
		}
		return isOK;
	}
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_settlement);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		ll_address = (RelativeLayout) findViewById(R.id.ll_address);
		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_discount = (TextView) findViewById(R.id.tv_discount);
		_tv_choosediscount = (TextView) findViewById(R.id.tv_choosediscount);
		_tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		_tv_phone = (TextView) findViewById(R.id.tv_phone);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_ll_time = (LinearLayout) findViewById(R.id.ll_time);
		_tv_totalCount = (TextView) findViewById(R.id.tv_totalCount);
		_tv_goodsCount = (TextView) findViewById(R.id.tv_goodsCount);
		_tv_pay = (TextView) findViewById(R.id.tv_pay);
		_tv_total = (TextView) findViewById(R.id.tv_total);
		_ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		_rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		_rb_invoice_no = (RadioButton) findViewById(R.id.rb_invoice_no);
		_rb_invoice_yes = (RadioButton) findViewById(R.id.rb_invoice_yes);
		_ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		_tv_totalPay = (TextView) findViewById(R.id.tv_totalPay);
		_ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		_tv_cashCount = (TextView) findViewById(R.id.tv_cashCount);
		_tv_onlineCount = (TextView) findViewById(R.id.tv_onlineCount);
		_rb_group = (RadioGroup) findViewById(R.id.rb_group);
		_ll_invoice_content = (LinearLayout) findViewById(R.id.ll_invoice_content);
		_ll_postonly = (LinearLayout) findViewById(R.id.ll_postonly);
		_et_invoice_content = (EditText) findViewById(R.id.et_invoice_content);
		_et_memo = (EditText) findViewById(R.id.et_memo);
		_rb_method_1 = (RadioButton) findViewById(R.id.rb_method_1);
		_rb_method_2 = (RadioButton) findViewById(R.id.rb_method_2);
		_rb_group_method = (RadioGroup) findViewById(R.id.rb_group_method);
		_ll_method = (LinearLayout) findViewById(R.id.ll_method);
		_ll_pay_postOnly = (LinearLayout) findViewById(R.id.ll_pay_postOnly);
		// Both text fields get the watcher from EmojStringUtils on their input.
		_et_invoice_content.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_invoice_content));
		_et_memo.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_et_memo));

		// Registered here and unregistered in onDestroy, so address changes and pay results reach
		// this screen for its whole life.
		registeRecevier();
	}
	@Override
	public void listener() {
		ll_address.setOnClickListener(this);
		_ll_goods.setOnClickListener(this);
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_rl_pay.setOnClickListener(this);
		_ll_pay.setOnClickListener(this);
		_rl_coupon.setOnClickListener(this);
		_ll_time.setOnClickListener(this);
		_ll_invoice.setOnClickListener(this);
		// A tap on any goods thumbnail opens the same full goods list as the goods row, whatever
		// the position.
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(_orderConfirm != null){
					Intent intent = new Intent(SettlementActivity.this, GoodsListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderConfirm", _orderConfirm);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		});
		// Shows the invoice title input only while the yes button is checked.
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
		// Without the "modle" extra no confirmation is requested, so _orderConfirm stays null and
		// the rows that need it do nothing when clicked.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("modle")){
			_orderConfirmRequestModle = (OrderConfirmRequestModle) getIntent().getExtras().get("modle");
			orderConfirm(new OrderConfirmListener() {
				
				@Override
				public void onSuccess(OrderConfirm orderConfirm) {
					_orderConfirm = orderConfirm;
					// initDatas runs first, then getTempPayStr fills the three goods lists that
					// getPayCount reads.
					_postOnly = _orderConfirm.isPostOnly;
					initDatas(orderConfirm);
					if(_postOnly){
						// In the post-only case the returned text is discarded; the call is made
						// only to sort the goods into lists, and payment is fixed to online.
						getTempPayStr();
						payMode = 1;
					}else{
						_tv_pay.setText(getTempPayStr());
						// With goods payable either way, online payment is the default. Otherwise
						// payMode stays -1 and the amounts come from the one-way lists alone.
						if(hasBothPayMethodGoods){
							payMode = 1;
						}
					}
					getPayCount();
					initCountViews();
				}
				
				@Override
				public void onFailure() {
				}
			}, _orderConfirmRequestModle);
		}
		// Defaults are no invoice and the first delivery method, which requires an address.
		_rb_invoice_no.setChecked(true);
		_rb_invoice_yes.setChecked(false);
		_rb_method_1.setChecked(true);
	}
	
	/**
	 * Chooses the rows by isPostOnly, fills the counts and the goods strip, and styles the coupon
	 * row. It then picks an address: ApplicationEx.address first, else the confirmation's default
	 * address. Each is checked with isUseableAddress against the vendor before use.
	 */
	private void initDatas(final OrderConfirm orderConfirm) {
		if(orderConfirm != null){
			if(orderConfirm.isPostOnly){
				_ll_pay_postOnly.setVisibility(View.VISIBLE);
				_ll_pay.setVisibility(View.GONE);
				_ll_postonly.setVisibility(View.VISIBLE);
				_ll_method.setVisibility(View.GONE);
				_ll_time.setVisibility(View.GONE);
				_ll_invoice.setVisibility(View.GONE);
				_rl_coupon.setVisibility(View.GONE);
			}else{
				_ll_pay_postOnly.setVisibility(View.GONE);
				_ll_pay.setVisibility(View.VISIBLE);
				_ll_postonly.setVisibility(View.GONE);
				_ll_method.setVisibility(View.VISIBLE);
				_ll_time.setVisibility(View.VISIBLE);
				_ll_invoice.setVisibility(View.VISIBLE);
				_rl_coupon.setVisibility(View.VISIBLE);
			}
			if(orderConfirm.carts != null && orderConfirm.carts.nomalcarts != null){
				// The piece count sums buyNum while the bracket shows the number of cart lines:
				// lines bought 3 and 1 times show "共4件" and "(2)".
				int totalCount = 0;
				if(orderConfirm.carts.nomalcarts.size()>0){
					for (int i = 0; i < orderConfirm.carts.nomalcarts.size(); i++) {
						totalCount+=orderConfirm.carts.nomalcarts.get(i).buyNum;
					}
				}
				_tv_totalCount.setText("共"+totalCount+"件");
				_tv_goodsCount.setText("("+orderConfirm.carts.nomalcarts.size()+")");
				_tv_total.setText("合计:"+orderConfirm.carts.totalFee+"元");
				_goodsAdapter = new SettlementGoodsListAdapter(this, orderConfirm.carts.nomalcarts);
				Log.e("initDatas", orderConfirm.carts.nomalcarts.size()+"");
				_mListView.setAdapter(_goodsAdapter);
			}
			initDiscountViews();

			if(ApplicationEx.address != null){
				UseableAddressesReq modle = new UseableAddressesReq();
				modle.addressId = ApplicationEx.address.id;
				modle.vendorId = _orderConfirmRequestModle.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
					
					@Override
					public void onSuccess(boolean result) {
						// A usable address sets addressId and joins pcaDetail with the non-empty
						// address and furtherAddress parts. An unusable address or a failed check
						// resets addressId to -1 and shows the prompt.
						if(result){
							addressId = ApplicationEx.address.id;
							_tv_name.setText(ApplicationEx.address.name);
							_tv_phone.setText(ApplicationEx.address.mobile);
							String addressString = ApplicationEx.address.pcaDetail; 
							if(TextUtils.isEmpty(ApplicationEx.address.address) == false){
								addressString += ApplicationEx.address.address;
							}
							if(TextUtils.isEmpty(ApplicationEx.address.furtherAddress) == false){
								addressString += ApplicationEx.address.furtherAddress; 
							}
							_tv_address.setVisibility(View.VISIBLE);
							_tv_address.setText(addressString);
						}else{
							addressId = -1;
							_tv_name.setText("请选择收货地址");
							_tv_address.setVisibility(View.GONE);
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
				if(orderConfirm.defaultAddress != null){
					UseableAddressesReq modle = new UseableAddressesReq();
					modle.addressId = orderConfirm.defaultAddress.id;
					modle.vendorId = _orderConfirmRequestModle.vendorId;
					isUseableAddress(new IsUsableAddressListener() {
						
						@Override
						public void onSuccess(boolean result) {
							if(result){
								addressId = orderConfirm.defaultAddress.id;
								_tv_name.setText(orderConfirm.defaultAddress.name);
								_tv_phone.setText(orderConfirm.defaultAddress.mobile);
								String addressString = orderConfirm.defaultAddress.pcaDetail; 
								if(TextUtils.isEmpty(orderConfirm.defaultAddress.address) == false){
									addressString += orderConfirm.defaultAddress.address;
								}
								if(TextUtils.isEmpty(orderConfirm.defaultAddress.furtherAddress) == false){
									addressString += orderConfirm.defaultAddress.furtherAddress; 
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
					// No address is available at all, so the user must pick one before a delivery
					// order passes checkIput.
					addressId = -1;
					_tv_address.setVisibility(View.GONE);
					_tv_name.setText("请选择收货地址");
				}
			}
		}
	}
	
	private void initDiscountViews() {
		// Red styling when at least one coupon is offered, grey when the list is null or empty.
		if(_orderConfirm.useableCoupon != null && _orderConfirm.useableCoupon.size() !=0){
			_tv_discount.setText("有可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_red);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_red));
		}else{
			_tv_discount.setText("无可用优惠券");
			_tv_choosediscount.setBackgroundResource(R.drawable.bg_btn_grey);
			_tv_choosediscount.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is read only for RESULT_OK; cancelled results change nothing here.
		if(resultCode == RESULT_OK){
			if(requestCode == 199){
				// The pay-method choice counts only when some goods can be paid either way. A
				// payMethod of 1 selects online (payMode 1), 2 selects cash on delivery (payMode
				// 0), and the amounts are then rebuilt for the new split.
				if(hasBothPayMethodGoods){ //两种支付方式，这里执行
					int payMethod = data.getIntExtra("payMethod", -1);
					if(payMethod == 1){
						if(hasBothPayMethodGoods){ //如果真正是两种支付方式 我才让你改 不然就保持原样就好
							payMode = 1;
							_tv_pay.setText(getUpdatePayStr(payMode));
						}
					}else if(payMethod == 2){
						if(hasBothPayMethodGoods){ //如果真正是两种支付方式 我才让你改 不然就保持原样就好
							payMode = 0;
							_tv_pay.setText(getUpdatePayStr(payMode));
						}
					}
					getPayCount();
					initCountViews();
				}
			}else if(requestCode == 195){
				// A result without the key keeps the previous coupon, but the totals are rebuilt
				// either way.
				if(data.getExtras() != null && data.getExtras().containsKey("discountModle")){
					discountModle = (DiscountModle) data.getExtras().getSerializable("discountModle");
				}
				getPayCount();
				initCountViews();
			}else if(requestCode == 185){ //发票
				// The invoice state changes only when "isNeed" is present; an absent "content"
				// keeps the earlier title.
				if(data.hasExtra("isNeed")){
					_isNeed = data.getIntExtra("isNeed", 0);
					if(data.hasExtra("content")){
						_invoiceContent = data.getStringExtra("content");
					}
					initVoiceView();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the chosen mode plus any mode forced by one-way goods. payMode 0 with online-only
	 * goods gives "线上支付+货到付款", payMode 1 with cash-only goods gives "线上支付+货到付款", and with no
	 * one-way goods only the chosen mode is returned.
	 */
	private String getUpdatePayStr(int payMode){
		String payString = "";
		if(payMode==0){
			payString = "货到付款";
			if(goodsList2 != null){
				payString = "线上支付"+"+"+payString;
			}
		}else{
			payString = "线上支付";
			if(goodsList3 != null){
				payString +="+货到付款"; 
			}
		}
		return payString;
	}
	
	
	/**
	 * 初始化支付方式
	 */
	private String getTempPayStr() {
		// Sorts each cart item by type: 0 (either way) into goodsList1, 1 (cash only) into
		// goodsList3, 2 (online only) into goodsList2. Null and other types are skipped, and the
		// label is rebuilt after each item. The lists are never cleared here, so items are added
		// on every call.
		String tempStr = "";
		if(_orderConfirm != null && _orderConfirm.carts != null && _orderConfirm.carts.nomalcarts != null){
			for (int i = 0; i < _orderConfirm.carts.nomalcarts.size(); i++) {
				OrderConfirm.CartGoods goods = _orderConfirm.carts.nomalcarts.get(i);
				if(goods.type != null){
					if(goods.type.intValue() == 0){
						if(goodsList1 == null){
							goodsList1 = new ArrayList<OrderConfirm.CartGoods>();
						}
						hasBothPayMethodGoods = true;
						goodsList1.add(goods);
					}else if(goods.type.intValue() == 1){
						if(goodsList3 == null){
							goodsList3 = new ArrayList<OrderConfirm.CartGoods>();
						}
						goodsList3.add(goods);
					}else if(goods.type.intValue() == 2){
						if(goodsList2 == null){
							goodsList2 = new ArrayList<OrderConfirm.CartGoods>();
						}
						goodsList2.add(goods);
					}
				}
				// Example with types 1 then 0: the first item gives "货到付款"; the second overwrites
				// it with "线上支付" and then appends "+货到付款", so both modes show in either order.
				if(goodsList1 != null){
					tempStr = "线上支付";
				}
				if(goodsList2 != null){
					if(tempStr.length() == 0){
						tempStr = "线上支付";
					}else if(tempStr.contains("线上支付") == false){
						tempStr +="+线上支付";
					}
				}
				if(goodsList3 != null){
					if(tempStr.length() == 0){
						tempStr = "货到付款";
					}else if(tempStr.contains("货到付款") == false){
						tempStr +="+货到付款";
					}
				}
			}
		}
		return tempStr;
	}

	private void getPayCount() {
		// Both amounts restart from zero, so each call recomputes them fully and undoes the coupon
		// reduction of the previous initCountViews.
		onlinePayCount = 0;
		cashPayCount = 0;
		// Either-way goods go wholly to the chosen side. Example with an either-way item at 10×2,
		// an online-only item at 5×1 and a cash-only item at 3×2: payMode 1 gives online 25 and
		// cash 6, and payMode 0 gives online 5 and cash 26.
		if(hasBothPayMethodGoods){
			if(payMode == 1){//线上支付
				for (int i = 0; i < goodsList1.size(); i++) {
					onlinePayCount+=goodsList1.get(i).nowPrice*goodsList1.get(i).buyNum;
				}
			}else{
				for (int i = 0; i < goodsList1.size(); i++) {
					cashPayCount+=goodsList1.get(i).nowPrice*goodsList1.get(i).buyNum;
				}
			}
		}
		if(goodsList2!=null){
			for (int i = 0; i < goodsList2.size(); i++) {
				onlinePayCount+=goodsList2.get(i).nowPrice*goodsList2.get(i).buyNum;
			}
		}
		if(goodsList3!=null){
			for (int i = 0; i < goodsList3.size(); i++) {
				cashPayCount+=goodsList3.get(i).nowPrice*goodsList3.get(i).buyNum;
			}
		}
		Log.e("aaa", onlinePayCount+"");
	}

	/**
	 * Shows the totals and takes the coupon off in place. The whole coupon comes off the online
	 * amount when that amount is larger than the coupon, otherwise it comes off the cash amount,
	 * and any part above the cash amount comes off the online amount, never going below zero.
	 * Example with a coupon of 20: online 50 and cash 30 become 30 and 30; online 10 and cash 30
	 * become 10 and 10. The reduced counts are the values later passed to the pay dialog.
	 */
	private void initCountViews() {
		if(discountModle != null){
			// The price line shows the gross sum and the coupon, and the total line shows the net
			// sum; only the online and cash lines follow the split rule.
			_tv_totalPay.setText("￥"+(onlinePayCount+cashPayCount)+"-"+discountModle.couponAmount+"(优惠券)");
			_tv_total.setText("合计:"+(onlinePayCount+cashPayCount-discountModle.couponAmount)+"元");
			// Records whether the coupon already came off the online amount, in which case the
			// cash branch below is skipped.
			boolean min = false;
			if(onlinePayCount>0){
				_tv_onlineCount.setVisibility(View.VISIBLE);
				if(onlinePayCount>discountModle.couponAmount){
					onlinePayCount = onlinePayCount-discountModle.couponAmount;
					min = true;
				}
				if(onlinePayCount>0){
					_tv_onlineCount.setVisibility(View.VISIBLE);
					_tv_onlineCount.setText("线上支付："+onlinePayCount);
				}else{
					_tv_onlineCount.setVisibility(View.GONE);
				}
			}else{
				_tv_onlineCount.setVisibility(View.GONE);
			}
			if(!min){
				double rest = discountModle.couponAmount-cashPayCount;
				// Example with coupon 20, online 10 and cash 15: cash becomes 0, and the remaining
				// 5 comes off online, leaving 5.
				cashPayCount = Math.max(0, cashPayCount-discountModle.couponAmount);
				if(rest>0){
					onlinePayCount = Math.max(0, onlinePayCount-rest);
					_tv_onlineCount.setText("线上支付："+onlinePayCount);
					_tv_onlineCount.setVisibility(onlinePayCount>0 ? View.VISIBLE : View.GONE);
				}
			}
			if(cashPayCount>0){
				_tv_cashCount.setText("货到付款："+cashPayCount);
				_tv_cashCount.setVisibility(View.VISIBLE);
			}else{
				_tv_cashCount.setVisibility(View.GONE);
			}
		}else{
			// Without a coupon, each amount line shows only when its amount is positive.
			_tv_totalPay.setText("￥"+(onlinePayCount+cashPayCount));
			_tv_total.setText("合计:"+(onlinePayCount+cashPayCount)+"元");
			if(onlinePayCount>0){
				_tv_onlineCount.setVisibility(View.VISIBLE);
				_tv_onlineCount.setText("线上支付："+onlinePayCount);
			}else{
				_tv_onlineCount.setVisibility(View.GONE);
			}
			if(cashPayCount>0){
				_tv_cashCount.setVisibility(View.VISIBLE);
				_tv_cashCount.setText("货到付款："+cashPayCount);
			}else{
				_tv_cashCount.setVisibility(View.GONE);
			}
		}
		
	}
	
	private MyBoradCastRecevier myBoradCastRecevier;
	private void registeRecevier() {
		myBoradCastRecevier = new MyBoradCastRecevier();
		// One filter per action; both are registered on the same receiver instance, which
		// onDestroy unregisters.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE_ADDRESS);
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(Constants.PAYRESULT);
		
		registerReceiver(myBoradCastRecevier, filter);
		registerReceiver(myBoradCastRecevier, payFilter);
	}
	@Override
	public void onDestroy() {
		if(myBoradCastRecevier != null){
			unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化发票信息
	 */
	private void initVoiceView() {
		// Any other state, such as _isNeed 1 without content, leaves the label as it was.
		if(_isNeed == 0){
			_tv_invoice.setText("不要发票");
		}else if(_isNeed == 1 && _invoiceContent != null){
			_tv_invoice.setText(_invoiceContent);
		}
	}
	
	class MyBoradCastRecevier extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// An address change takes the global address without a vendor check. When the global
			// address is null, only the address line is hidden and addressId keeps its previous
			// value.
			if(intent.getAction().equals(Constants.CHANGE_ADDRESS)){
				if(ApplicationEx.address != null){
					addressId = ApplicationEx.address.id;
					_tv_name.setText(ApplicationEx.address.name);
					_tv_phone.setText(ApplicationEx.address.mobile);
					String addressString = ApplicationEx.address.pcaDetail; 
					if(TextUtils.isEmpty(ApplicationEx.address.address) == false){
						addressString += ApplicationEx.address.address;
					}
					if(TextUtils.isEmpty(ApplicationEx.address.furtherAddress) == false){
						addressString += ApplicationEx.address.furtherAddress; 
					}
					_tv_address.setVisibility(View.VISIBLE);
					_tv_address.setText(addressString);
				}else{
					_tv_address.setVisibility(View.GONE);
				}
			}else if(intent.getAction().equals(Constants.PAYRESULT)){
				finish();
			}
		}
	}
}
