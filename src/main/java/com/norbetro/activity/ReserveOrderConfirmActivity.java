/*
 * Confirms an order for one product before it is booked, fed either a Goods or a shopping-cart
 * entry passed in the intent extras under "goods" or "cart". logicDispose fills the product views
 * and the quantity from whichever is present, then asks the server through the base controller's
 * isUseableAddress whether a candidate address can be used for that product's vendor. addressId
 * holds the chosen address, with -1 meaning none, and commit is refused while it is -1. A
 * CHANGE_ADDRESS broadcast replaces the address with ApplicationEx.address. Commit builds the
 * booking request and, on success, opens the order result screen.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Goods;
import com.norbetro.bean.RespShoppingCart;
import com.norbetro.bean.request.BookOrderRequestModle;
import com.norbetro.bean.request.UseableAddressesReq;
import com.norbetro.controler.activitycontroller.ReserveOrderConfirmActivityControler;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.Utils;

public class ReserveOrderConfirmActivity extends ReserveOrderConfirmActivityControler {
	/*返回按钮*/
	private RelativeLayout _rl_left;
	/*商品所属厂商名称*/
	private TextView _tv_storeName;
	/*产品名称*/
	private TextView _tv_name;
	/*商品价格*/
	private TextView _tv_price;
	/*商品数量*/
	private TextView _tv_count;
	/*收货地址用户信息*/
	private TextView _tv_userName;
	/*收货地址用户电话*/
	private TextView _tv_phone;
	/*收货地址*/
	private TextView _tv_address;
	/*提交按钮*/
	private TextView _tv_commit;
	/*收货地址选择入口*/
	private LinearLayout _ll_address;
	/*减扣浮按钮*/
	private ImageView _btn_reduce;
	/*增加浮按钮*/
	private ImageView _btn_add;
	/*商品图片*/
	private ImageView _iv_image;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	boolean changeFlag = false;
	/**
	 * Id of the address the order ships to; -1 means no usable address has been confirmed, which
	 * blocks commit.
	 */
	private int addressId=-1;
	private Goods _goods;
	/**
	 * Quantity sent with the order; the minus button keeps it at 1 or more.
	 */
	private int count = 1;
	private RespShoppingCart.Shop.Cart _cart;

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_address:
			// When both a cart entry and goods are present, the goods vendor wins because it is
			// assigned last; with neither, vendorId stays -1 and no picker opens.
			int vendorId=-1;
			if(_cart!=null)
			{
				vendorId=_cart.vendorId;
			}
			if(_goods!=null)
			{
				vendorId=_goods.vendorId;
			}
			if(vendorId!=-1){
				AddressDialogUtils.gotoAddressListActivity(this,vendorId);
			}
			break;
		case R.id.tv_commit:
				// An address must be confirmed first; getBoookOrderRequestModle returns null only
				// when neither goods nor cart was passed, and then nothing is sent.
				if(addressId!=-1){
			BookOrderRequestModle modle=getBoookOrderRequestModle();
			if(modle!=null){
			bookOrder(new BookListener() {
				
				@Override
				public void onSuccess() {
					gotoOrderResultActivity(ReserveOrderConfirmActivity.this,2,1);
					finish();
					finish();
				}
				
				@Override
				public void onFailure() {
					
				}
			}, modle);
			}
				}else{
					Utils.showToast(this, "请选择收货地址");
				}
			
			break;
		case R.id.btn_reduce:

			// Pressing minus at a count of 1 only shows a toast, so the quantity never drops below
			// 1.
			if (count > 1) {
				count -= 1;

				_tv_count.setText("" + count);
			} else {
				Utils.showToast(this, "不能再少了");
			}
			break;
		case R.id.btn_add:
			count++;
			_tv_count.setText("" + count);
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_reserve_order_confirm);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_price = (TextView) findViewById(R.id.tv_price);
		_tv_count = (TextView) findViewById(R.id.tv_count);
		_tv_userName = (TextView) findViewById(R.id.tv_userName);
		_tv_phone = (TextView) findViewById(R.id.tv_phone);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_tv_commit = (TextView) findViewById(R.id.tv_commit);
		_ll_address = (LinearLayout) findViewById(R.id.ll_address);
		_btn_reduce=(ImageView) findViewById(R.id.btn_reduce);
		_btn_add=(ImageView) findViewById(R.id.btn_add);
		_iv_image=(ImageView) findViewById(R.id.iv_image);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_tv_count.setOnClickListener(this);
		_tv_commit.setOnClickListener(this);
		_ll_address.setOnClickListener(this);
		_btn_reduce.setOnClickListener(this);
		_btn_add.setOnClickListener(this);
		// The CHANGE_ADDRESS receiver is registered here and unregistered in onDestroy.
		registeRecevier();
	}

	@Override
	public void logicDispose() {
	// Runs only when the extras hold a "goods" or "cart" key. If both are set, both branches run,
	// and the cart values, written second, are the ones left in count and on screen. A cart buyNum
	// that is null or below 1 becomes a count of 1; for example, 0 gives 1.
	if(getIntent().getExtras()!=null&&(getIntent().getExtras().containsKey("goods")||getIntent().getExtras().containsKey("cart"))){
		_goods=(Goods) getIntent().getExtras().getSerializable("goods");
		_cart=(RespShoppingCart.Shop.Cart) getIntent().getExtras().getSerializable("cart");
		if (_goods != null) {
			count=_goods.count;
			initData();
		}
		if(_cart!=null){
			if(_cart.buyNum==null||_cart.buyNum<1){
				count=1;
			}else{
				count=_cart.buyNum;
			}
			initDataByCart();
		}
	}
	}

	/**
	 * Shows the goods and picks a candidate address: ApplicationEx.address first, else the address
	 * carried on the goods, else none. The candidate is accepted only if the server confirms it
	 * for the goods vendor; a false reply or a failure resets addressId to -1 and shows the
	 * select-address prompt.
	 */
	private void initData() {
		if (_goods != null) {
			_tv_storeName.setText(_goods.vendorName+"");
			_tv_name.setText(_goods.name+"");
			_tv_price.setText("￥"+_goods.nowPrice);
			_tv_count.setText(""+_goods.count);
			if(_goods.picture!=null){
				imageLoader.displayImage(_goods.picture, _iv_image);
			}
			if(ApplicationEx.address!=null){
				UseableAddressesReq modle=new UseableAddressesReq();
				modle.addressId=ApplicationEx.address.id;
				modle.vendorId=_goods.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
				
				@Override
				public void onSuccess(boolean flag) {
					if(flag){
						
					// The callback reads ApplicationEx.address again when the reply arrives, so it
					// shows whatever address is current at that moment.
					addressId=ApplicationEx.address.id;
					_tv_userName.setText(ApplicationEx.address.name);
					_tv_phone.setText(ApplicationEx.address.mobile);
					// Joins pcaDetail with address and furtherAddress, appending each only when it
					// is non-empty; for example, "X", "" and "Y" give "XY".
					String address=ApplicationEx.address.pcaDetail;
					if(!TextUtils.isEmpty(ApplicationEx.address.address)){
						address+=ApplicationEx.address.address;
					}
					if(!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)){
						address+=ApplicationEx.address.furtherAddress;
					}
					_tv_address.setText(address);	
					}else{
						addressId=-1;
						_tv_userName.setText("请选择收货地址");
					}
				}
				
				@Override
				public void onFailure() {
					addressId=-1;
					_tv_userName.setText("请选择收货地址");
				}
			},modle);
			
		}else if(_goods!=null&&_goods.address!=null){
			UseableAddressesReq modle=new UseableAddressesReq();
			modle.addressId=_goods.address.id;
			modle.vendorId=_goods.vendorId;
			isUseableAddress(new IsUsableAddressListener() {
			
			@Override
			public void onSuccess(boolean flag) {
				if(flag){
				addressId=_goods.address.id;
				_tv_userName.setText(_goods.address.name);
				_tv_phone.setText(_goods.address.mobile);
				String address=_goods.address.pcaDetail;
				if(!TextUtils.isEmpty(_goods.address.address)){
					address+=_goods.address.address;
				}
				if(!TextUtils.isEmpty(_goods.address.furtherAddress)){
					address+=_goods.address.furtherAddress;
				}
				_tv_address.setText(address);
				}else{
					addressId=-1;
					_tv_userName.setText("请选择收货地址");
				}
			}
			
			@Override
			public void onFailure() {
				addressId=-1;
				_tv_userName.setText("请选择收货地址");
			}
		},modle);
		}else{
			addressId=-1;
			_tv_userName.setText("请选择收货地址");
		}
	}
	}
	/**
	 * Same flow as initData for a cart entry, but only ApplicationEx.address is tried, and the
	 * shown address joins pcaDetail and address without the empty checks or furtherAddress.
	 */
	private void initDataByCart() {
		if (_cart != null) {
			_tv_storeName.setText(_cart.vendorName+"");
			_tv_name.setText(_cart.productName+"");
			_tv_price.setText("￥"+_cart.nowPrice);
			_tv_count.setText(""+_cart.buyNum);
		if(_cart.imageUrl!=null){
			imageLoader.displayImage(_cart.imageUrl, _iv_image);
		}
			if(ApplicationEx.address!=null){
				UseableAddressesReq modle=new UseableAddressesReq();
				modle.addressId=ApplicationEx.address.id;
				modle.vendorId=_cart.vendorId;
				isUseableAddress(new IsUsableAddressListener() {
				
				@Override
				public void onSuccess(boolean flag) {
					if(flag){
					addressId=ApplicationEx.address.id;

					_tv_userName.setText(ApplicationEx.address.name);
					_tv_phone.setText(ApplicationEx.address.mobile);
					String address=ApplicationEx.address.pcaDetail+ApplicationEx.address.address;
					_tv_address.setText(address);
					}else{
						addressId=-1;
						_tv_userName.setText("请选择收货地址");
					}
				}
				
				@Override
				public void onFailure() {
					addressId=-1;
					_tv_userName.setText("请选择收货地址");
				}
			},modle);
			}else{
				addressId=-1;
				_tv_userName.setText("请选择收货地址");
			}
	}
	}

/**
 * Builds the request from the goods when present, otherwise from the cart entry, using the current
 * count and addressId; userid is set only when a user is logged in.
 */
private BookOrderRequestModle getBoookOrderRequestModle(){
	BookOrderRequestModle modle=null;
	if(_goods!=null){
		modle=new BookOrderRequestModle();
		if(ApplicationEx.getInstance().user!=null){
			modle.userid=ApplicationEx.getInstance().user.userId;
		}	
		modle.count=count;
		modle.productid=_goods.id;
		modle.vendorid=_goods.vendorId;
		modle.addressid=addressId;
	}else if(_cart!=null){
		modle=new BookOrderRequestModle();
		if(ApplicationEx.getInstance().user!=null){
			modle.userid=ApplicationEx.getInstance().user.userId;
		}	
		modle.count=count;
		modle.productid=_cart.productId;
		modle.vendorid=_cart.vendorId;
		modle.addressid=addressId;
	}
	return modle;
}
private MyBoradCastRecevier myBoradCastRecevier;
private void registeRecevier(){
	myBoradCastRecevier=new MyBoradCastRecevier();
	IntentFilter filter=new IntentFilter();
	filter.addAction(Constants.CHANGE_ADDRESS);
	registerReceiver(myBoradCastRecevier, filter);
}
/**
 * The null check covers a destroy that happens before listener() has registered the receiver.
 */
@Override
public void onDestroy() {
	if(myBoradCastRecevier!=null){
		unregisterReceiver(myBoradCastRecevier);
	}
	super.onDestroy();
}

/**
 * On CHANGE_ADDRESS, when ApplicationEx.address is set, takes it directly as addressId and shows
 * it, without the vendor usability check used in initData.
 */
class MyBoradCastRecevier extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		String action=intent.getAction();
		if(action.equals(Constants.CHANGE_ADDRESS)){
			if(ApplicationEx.address!=null){
				addressId=ApplicationEx.address.id;
				_tv_userName.setText(ApplicationEx.address.name);
				_tv_phone.setText(ApplicationEx.address.mobile);
				String address=ApplicationEx.address.pcaDetail;
				if(!TextUtils.isEmpty(ApplicationEx.address.address)){
					address+=ApplicationEx.address.address;
				}
				if(!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)){
					address+=ApplicationEx.address.furtherAddress;
				}
				_tv_address.setText(address);
			}
		}
	
	}
	
}
}
