/*
 * Shows one goods item's front tab: an image pager with page dots, name, prices, promotion,
 * rating, chosen options, services, delivery address, store, stock and a quantity picker.
 * onCreateView binds the views and asks the inherited getGoodsDetail for the item. Each success
 * stores the result in the static _goods, takes _goodsId from it and redraws through setData,
 * which feeds initData and reports stock state to the host through OnAttributeChangeListener.
 * While a request is pending, _goodsId is -1. The quantity steppers and stock clamps write both
 * the count text and ContractGoodsDetailActivity._goodsCount, and an address broadcast and the
 * store chooser's result refresh address, store and stock.
 */
package com.norbetro.fragment.goodstab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.activity.ChooseAbleStoreListActivity;
import com.norbetro.activity.ContractGoodsDetailActivity;
import com.norbetro.adapter.GoodsAttributeListViewAdapter;
import com.norbetro.adapter.GoodsCommentListAdapter;
import com.norbetro.adapter.GoodsDetailImageAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Goods;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.Image;
import com.norbetro.bean.StoreModle;
import com.norbetro.controler.fragmentcontroller.ContractGoodsDetailTabFragmentControler1;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.DistanceUtils;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.InsideViewPager;
import com.norbetro.view.MyListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ContractGoodsDetailTabFragment1 extends
		ContractGoodsDetailTabFragmentControler1 {

	private InsideViewPager _viewPager;
	private TextView _tv_preferential; // ...促销信息

	private TextView _tv_name; // 商品名
	private TextView _tv_price; // 折扣价
	private TextView _tv_des; // 描述名

	private TextView _tv_price_nor; // 原价
	private TextView _tv_count; // 数量
	private LinearLayout _ll_detail; 
	private TextView _tv_goodsComment;
	private TextView _tv_commentCounts;
	private TextView _tv_stock,_tv_vendor_address;

	private TextView _tv_change_address; // 收货地址

	private ImageView _iv_add;
	private ImageView _iv_min;

	private MyListview _lv_other; // 选项

	private MyListview _lv_comment;
	private LinearLayout _ll_comment;

	private LinearLayout _ll_choosed;
	private TextView _tv_choosed;
	
	
	private TextView _tv_change_vendorAddress;

	/**
	 * Status codes sent with listener.noStock(true, ...): STOCK_NOVENDER while no detail or store
	 * is known, STOCK_NOSTOCK when the chosen store has zero stock.
	 */
	public static final int STOCK_NOVENDER = 0;
	public static final int STOCK_NOSTOCK = 1;
	public static final int STOCK_OUTOFSTOCK = 2;

	private TextView _tv_remind;

	/**
	 * Static, so one value is shared by every instance of this fragment and can be read from other
	 * classes; it holds the last detail loaded, and the store chooser and onActivityResult do
	 * nothing until it is set.
	 */
	public static GoodsDetailModle _goods;
	private LinearLayout _ll_canDelayPay;
	private TextView _tv_canDelayPay;

	private LinearLayout ll_points;

	// 收货地址
	private TextView _tv_address;

	private MyListview _lv_attribute;
	private GoodsAttributeListViewAdapter _attrAdapter;

	private GoodsCommentListAdapter _commentAdapter;

	private LinearLayout _ll_parent;
	
	private ScrollView _sv_content;

	/**
	 * Stock of the current store; iv_add lets the count grow only up to this value, and 0 blocks
	 * any increase.
	 */
	private int _stock;

	/**
	 * Can be -1 while a detail request started by onCreateView, an option change or an address
	 * change is pending.
	 */
	public int getGoodsId(){
		return _goodsId;
	}

	public int getVendorId(){
		// -1 stands for no detail loaded yet; 0 for a detail with no store.
		return _goods != null ? (_goods.detail.vendorId != null ? _goods.detail.vendorId.intValue() : 0) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view starts the shared quantity at 1.
		ContractGoodsDetailActivity._goodsCount = 1;
		View view = inflater.inflate(R.layout.f_contractgoodsdetail_goods_front,
				null);

		_viewPager = (InsideViewPager) view.findViewById(R.id.viewPager);

		_tv_preferential = (TextView) view.findViewById(R.id.tv_preferential);

		_tv_name = (TextView) view.findViewById(R.id.tv_name);
		_tv_price = (TextView) view.findViewById(R.id.tv_price);
		_tv_des = (TextView) view.findViewById(R.id.tv_des);
		_tv_price_nor = (TextView) view.findViewById(R.id.tv_price_nor);
		_tv_count = (TextView) view.findViewById(R.id.tv_count);

		_lv_other = (MyListview) view.findViewById(R.id.lv_other);

		_tv_address = (TextView) view.findViewById(R.id.tv_address);

		_lv_attribute = (MyListview) view.findViewById(R.id.lv_attribute);
		_sv_content = (ScrollView) view.findViewById(R.id.sv_content);

		_lv_comment = (MyListview) view.findViewById(R.id.lv_comment);

		_ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		_ll_choosed = (LinearLayout) view.findViewById(R.id.ll_choosed);

		_iv_min = (ImageView) view.findViewById(R.id.iv_min);
		_iv_add = (ImageView) view.findViewById(R.id.iv_add);

		_tv_remind = (TextView) view.findViewById(R.id.tv_remind);

		_ll_canDelayPay = (LinearLayout) view
				.findViewById(R.id.ll_canDelayPay);
		_tv_canDelayPay = (TextView) view.findViewById(R.id.tv_canDelayPay);

		ll_points = (LinearLayout) view.findViewById(R.id.ll_points);

		_tv_change_address = (TextView) view
				.findViewById(R.id.tv_change_address);
		_ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
		
		
		_tv_goodsComment=(TextView)view.findViewById(R.id.tv_goodsComment);
		_tv_commentCounts=(TextView)view.findViewById(R.id.tv_commentCounts);
		_tv_stock=(TextView)view.findViewById(R.id.tv_stock);

		_ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);

		_tv_vendor_address=(TextView)view.findViewById(R.id.tv_vendor_address);
		
		_tv_choosed=(TextView)view.findViewById(R.id.tv_choosed);
		
		_tv_change_vendorAddress=(TextView)view.findViewById(R.id.tv_change_vendorAddress);
		
		// 获得商品详情
		final int requestedGoodsId = _goodsId;
		// The request is started with the id captured above; only after that is _goodsId set to -1
		// below, so the callback sees -1 until a result arrives. Success replaces it with the
		// loaded detail's id; failure restores the requested id only if nothing else has set it
		// meanwhile.
		getGoodsDetail(_goodsId, new DataRequestListener() {

			@Override
			public void onSuccess(GoodsDetailModle goodsDetail) {
				_goods = goodsDetail;
				_goodsId=_goods.detail.id;
				setData(_goods);
			}

			@Override
			public void onFailure() {
				if (_goodsId == -1) {
					_goodsId = requestedGoodsId;
				}
				if (listener != null) {
					listener.noStock(true, STOCK_NOVENDER);
				}
			}

		});

		_iv_min.setOnClickListener(this);
		_iv_add.setOnClickListener(this);
		_ll_comment.setOnClickListener(this);
		_ll_detail.setOnClickListener(this);
		_tv_change_address.setOnClickListener(this);
		_ll_choosed.setOnClickListener(this);
		_ll_canDelayPay.setOnClickListener(this);
		_tv_change_vendorAddress.setOnClickListener(this);
		initAddreass();
		registeRecevier();
		
		// Marks the detail as not yet loaded, and the host is told there is no store until setData
		// reports the real stock.
		_goodsId=-1;
		
		if (listener != null) {
			listener.noStock(true, STOCK_NOVENDER);
		}
     
	
		return view;
	}

	/**
	 * Joins the region, street and further-address parts of ApplicationEx.address, skipping empty
	 * parts; without a saved address it falls back to localAddress, then to a prompt text.
	 */
	private void initAddreass() {
		if (ApplicationEx.address != null) {
			String addressString = ApplicationEx.address.pcaDetail;
			if (!TextUtils.isEmpty(ApplicationEx.address.address)) {
				addressString = addressString + ApplicationEx.address.address;
			}
			if (!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)) {
				addressString = addressString
						+ ApplicationEx.address.furtherAddress;
			}
			_tv_address.setText(addressString);
		} else {
			if (ApplicationEx.localAddress != null) {
				_tv_address.setText(ApplicationEx.localAddress);
			} else {
				_tv_address.setText("请选择收货地址");
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The superclass sees every click first; this switch only adds the cases below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_change_address:
			if (LoginUtils.checkLogin()) {
				AddressDialogUtils.gotoAddressListActivity(getActivity());
			} else {
				LoginUtils.login(getActivity());
			}
			break;
		case R.id.iv_min:
			// A count text that does not parse is ignored and nothing changes.
			try {
				int count = Integer.parseInt(_tv_count.getText().toString());
				if (count > 1) {
					count--;
					_tv_count.setText(count + "");
					ContractGoodsDetailActivity._goodsCount = count;
				} else {
					Utils.showToast(getActivity(), "数量不能小于1");
				}

			} catch (Exception e) {

			}
			break;
		// Example: with _stock 3, counts 1 and 2 step up to 2 and 3, while 3 only shows the limit
		// toast; an unreadable count is taken as 0 and becomes 1.
		case R.id.iv_add:
			if (_stock > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(_tv_count.getText()
							.toString());
				} catch (Exception e) {
				}
				if (count < _stock) {
					count++;
					ContractGoodsDetailActivity._goodsCount = count;
					_tv_count.setText(count + "");
				} else {
					Utils.showToast(getActivity(), "数量不能超过门店库存");
				}

			} else {
				Utils.showToast(getActivity(), "库存不足");
			}
			break;
		case R.id.tv_change_vendorAddress:
			if(_goods!=null){			
				Intent intent=new Intent(getActivity(),ChooseAbleStoreListActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("goods",_goods);
				intent.putExtras(bundle);
				// Request code 196; the chosen store comes back in onActivityResult.
				startActivityForResult(intent,196);
			}
			break;
		case R.id.ll_comment:
			listener.gotoComment();
			break;
		case R.id.ll_detail:
			listener.gotoDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * Dot indicators under the image pager, reused by each updateViewPager call.
	 */
	List<ImageView> points = new ArrayList<ImageView>();

	/**
	 * Rebuilds the dots for the image count, then swaps in a new adapter; on each page selection
	 * updatePointsBg is given the dot list and the selected position.
	 */
	private void updateViewPager(List<Image> images) {
		initPoints(points, ll_points, images.size());
		_viewPagerAdapter = new GoodsDetailImageAdapter(getActivity(), images);
		_viewPager.setAdapter(_viewPagerAdapter);
		_viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						updatePointsBg(points, position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	private GoodsDetailImageAdapter _viewPagerAdapter;

	/**
	 * Fills the text fields from one goods record; a null record leaves the views unchanged.
	 * Fields whose value is null are cleared or hidden, except the promotion and original price,
	 * which keep their previous text.
	 */
	private void initData(Goods goods) {
		if (goods != null) {
			if (goods.discountContent != null)
				_tv_preferential.setText(goods.discountContent + "");

			if (goods.introduce == null) {
				_tv_des.setVisibility(View.GONE);
				_tv_des.setText("");
			} else {
				_tv_des.setVisibility(View.VISIBLE);
				_tv_des.setText(goods.introduce);
			}

			if (goods.nowPrice != null)
				_tv_price.setText("6米价"+"  ￥"+goods.nowPrice);
			else
				_tv_price.setText("");

			if (goods.originPrice != null)
				_tv_price_nor.setText("市场价"+" ￥" + goods.originPrice);
			if (goods.name != null)
				_tv_name.setText(goods.name);
			else
				_tv_name.setText("");
			
			// Good-comment rate as a percentage, computed in double: 45 good out of 50 gives
			// 45.0/50*100 = 90, formatted by DistanceUtils.getDistance before the percent sign.
			// With no count or a count of zero it shows 100%.
			if(goods.goodComment!=null&&goods.commentAmount!=null&&!(goods.commentAmount.intValue()==0)){
				_tv_goodsComment.setText(DistanceUtils.getDistance((double)goods.goodComment.intValue()/goods.commentAmount.intValue()*100d)+"%");
			}else{
				_tv_goodsComment.setText("100%");
			}
			
			if(goods.commentAmount!=null){//默认是如果评论数量为0，则是好评率是100%
				_tv_commentCounts.setText(goods.commentAmount+"人已评价");
			}else{
				_tv_commentCounts.setText("0人已评价");
			}
			
			// The vendor name comes from the static _goods; every shown caller sets _goods before
			// calling setData, so it matches the record passed in.
			if(_goods.detail.vendorName!=null){
				_tv_vendor_address.setText(_goods.detail.vendorName);
				
			}else{
				_tv_vendor_address.setText("");
			}
			
			// A non-zero stock becomes the + limit and clamps the chosen count: stock 2 with count
			// 5 sets both the text and the shared count to 2. Null or zero stock sets the limit to
			// 0 and reports STOCK_NOSTOCK.
			if(goods.stock!=null&&!(goods.stock.intValue()==0)){//门店库存
				int nowCount=Integer.parseInt(_tv_count.getText().toString());
				_stock=goods.stock;
				if(goods.stock.intValue()<nowCount){			
					_tv_count.setText(""+(goods.stock));
					ContractGoodsDetailActivity._goodsCount = goods.stock;
				}
				_tv_stock.setText("门店库存："+(goods.stock));
				listener.noStock(false, -1);
				
			}else{
				_stock=0;
				_tv_stock.setText("门店库存：0");
				listener.noStock(true, STOCK_NOSTOCK);
			}

		}

	}

	/**
	 * Id of the item shown; -1 while a detail request started by this fragment is pending.
	 */
	private int _goodsId;

	/**
	 * 选项列表
	 * 
	 * @param attributes
	 */
	private void initAttributeData(List<GoodsDetailModle.Attribute> attributes) {
		// With options, builds an adapter whose change callback reloads the item by the chosen
		// option string: it resets the quantity to 1, reports no store, sets _goodsId to -1, then
		// on success stores the new detail, tells the host the new id through onChange and
		// redraws. Without options the list is hidden.
		if (attributes != null && attributes.size() > 0) {
			_lv_attribute.setVisibility(View.VISIBLE);
			_attrAdapter = new GoodsAttributeListViewAdapter(getActivity(),
					attributes, new GoodsAttributeListViewAdapter.OnChangeListener() {
						/**
						 * 选项改变时重新获得商品的详情
						 */
						@Override
						public void onChange(String attStr) {
							ContractGoodsDetailActivity._goodsCount = 1;
							_tv_count.setText("1");
							if (listener != null) {
								listener.noStock(true, STOCK_NOVENDER);
							}
							_goodsId=-1;
							// Unlike the id-based requests, a failure here leaves _goodsId at -1.
							getGoodsDetail(attStr, new DataRequestListener() {

								@Override
								public void onSuccess(
										GoodsDetailModle goodsDetail) {
									_goods = goodsDetail;
									_goodsId=_goods.detail.id;
									Log.e("_goodsId", _goodsId+"");
									listener.onChange(_goodsId);
									setData(goodsDetail);
								}

								@Override
								public void onFailure() {
									if (listener != null) {
										listener.noStock(true, STOCK_NOVENDER);
									}
								}

							});
						}

					});
			_lv_attribute.setAdapter(_attrAdapter);
			_attrAdapter.notifyDataSetChanged();
		} else {
			_lv_attribute.setVisibility(View.GONE);
		}

	}

	/**
	 * Evaluates may be null; it is passed to the adapter as is.
	 */
	private void initCommentData(List<GoodsDetailModle.Evaluate> evaluates) {
		_commentAdapter = new GoodsCommentListAdapter(getActivity(), evaluates);
		_lv_comment.setAdapter(_commentAdapter);
		_commentAdapter.notifyDataSetChanged();

	}

	/**
	 * Lets setData scroll to the top only on the first successful load of this instance.
	 */
	private boolean firstShow = true;

	private void setData(GoodsDetailModle goodsDetail) {
		// Redraws every section from a full detail. initData runs first and the stock block at the
		// end runs after it, so that block's noStock call is the last one the host gets.
		initData(goodsDetail.detail);
		
		if (goodsDetail != null && goodsDetail.attributes != null) {
			// Joins the names of all checked option values, each followed by two spaces: checked
			// Red and L give "Red  L  ".
			String choosedStr="";
			for(int i=0;i<goodsDetail.attributes.size();i++){
				if(goodsDetail.attributes.get(i).values!=null)
					for(int j=0;j<goodsDetail.attributes.get(i).values.size();j++){
						if(goodsDetail.attributes.get(i).values.get(j).checked){
							choosedStr+=goodsDetail.attributes.get(i).values.get(j).valueName+"  ";
						}
					}
			}
			_tv_choosed.setText(choosedStr);
			
		}else{
			initAttributeData(null);
		}
		

		if (goodsDetail != null && goodsDetail.evaluates != null) {
			initCommentData(goodsDetail.evaluates);
		}else{
			initCommentData(null);
		}
		// Service item names are joined with four spaces and then trimmed, so two items A and B
		// show as "A    B".
		if (goodsDetail.serviceItems != null && goodsDetail.serviceItems.size() > 0) {
			String serviceStr="";
			for(int i=0;i<goodsDetail.serviceItems.size();i++){
				serviceStr+=goodsDetail.serviceItems.get(i).itemName+"    ";
			}
			serviceStr=serviceStr.trim();
			_tv_remind.setText(serviceStr);
		}else{
			_tv_remind.setText("");
		}

		if (goodsDetail != null && goodsDetail.images != null) {
			_viewPager.setVisibility(View.VISIBLE);
			updateViewPager(goodsDetail.images);
		} else {
			_viewPager.setVisibility(View.INVISIBLE);
		}

		// Stock state by priority: productStatus 3 reports the item out of stock by id; otherwise
		// a null or zero vendorId means no store; otherwise a positive stock enables buying and
		// sets the + limit; otherwise the store has no stock.
		if (listener != null && goodsDetail.detail != null) {
			if (goodsDetail.detail.productStatus == 3) {
				listener.outOfStock(_goodsId);
			} else {
				if (goodsDetail.detail.vendorId == null||goodsDetail.detail.vendorId==0) {
					_tv_stock.setText("无货");
					listener.noStock(true, STOCK_NOVENDER);
				} else {
					if (goodsDetail.detail.stock != null
							&& goodsDetail.detail.stock > 0) {
						_stock=goodsDetail.detail.stock;
						_tv_stock.setText("门店库存："+(goodsDetail.detail.stock));
						listener.noStock(false, -1);
					} else {
						_tv_stock.setText("门店库存：0 ");
						listener.noStock(true, STOCK_NOSTOCK);
					}
				}
			}
		}
		if (firstShow) {
			firstShow = false;
			_sv_content.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Callbacks the host supplies through the constructor: onChange with the new item id after an
	 * option change, noStock with a STOCK_ status or -1 when stock is available, outOfStock for
	 * productStatus 3, and navigation to comments or details.
	 */
	public abstract static class OnAttributeChangeListener {
		public abstract void onChange(int goodsId);

		public abstract void noStock(boolean isNoStock, int stockStatus);

		public abstract void outOfStock(int goodsId);

		/**
		 * 跳转到评价
		 */
		public abstract void gotoComment();

		/**
		 * 跳转到详情
		 */
		public abstract void gotoDetail();

	}

	OnAttributeChangeListener listener;

	/**
	 * Takes arguments directly, which the ValidFragment lint check flags; Android's own fragment
	 * recreation uses a no-argument constructor, so these values are not restored that way.
	 */
	@SuppressLint("ValidFragment")
	public ContractGoodsDetailTabFragment1(int goodsId,
			OnAttributeChangeListener listener) {
		this._goodsId = goodsId;
		this.listener = listener;
	}

	/**
	 * Returns the shared detail with detail.count set from the quantity text when it parses;
	 * returns null when nothing has loaded.
	 */
	public GoodsDetailModle getGoodsDetailModle() {
		if (_goods != null) {
			int count = -1;
			try {
				count = Integer.parseInt(_tv_count.getText().toString());
			} catch (Exception e) {
			}
			if (count != -1)
				_goods.detail.count = count;
		}
		return _goods;
	}

	MyBoradCastRecevier myBoradCastRecevier;

	private void registeRecevier() {
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE_ADDRESS);
		// Registered on the activity for each created view; onDestroyView unregisters it.
		getActivity().registerReceiver(myBoradCastRecevier, filter);
	}

	/**
	 * On an address change with a saved address, reloads the current item with the same pending -1
	 * handshake as onCreateView, tells the host there is no store until the reload lands, then
	 * rebuilds the address text the same way initAddreass does.
	 */
	class MyBoradCastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) {
				if (ApplicationEx.address != null) {
					final int requestedGoodsId = _goodsId;
					getGoodsDetail(_goodsId,
							new DataRequestListener() {

								@Override
								public void onSuccess(
										GoodsDetailModle goodsDetail) {
									_goods = goodsDetail;
									_goodsId=_goods.detail.id;
									setData(_goods);
								}

								@Override
								public void onFailure() {
									if (_goodsId == -1) {
										_goodsId = requestedGoodsId;
									}
									if (listener != null) {
										listener.noStock(true, STOCK_NOVENDER);
									}
								}
							});
					_goodsId=-1;
					if (listener != null) {
						listener.noStock(true, STOCK_NOVENDER);
					}
					String addressString = ApplicationEx.address.pcaDetail;
					if (!TextUtils.isEmpty(ApplicationEx.address.address)) {
						addressString = addressString
								+ ApplicationEx.address.address;
					}
					if (!TextUtils
							.isEmpty(ApplicationEx.address.furtherAddress)) {
						addressString = addressString
								+ ApplicationEx.address.furtherAddress;
					}
					_tv_address.setText(addressString);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Nulling the field after unregistering keeps onDestroy from unregistering it again, which
		// Android rejects with an exception.
		if (myBoradCastRecevier != null) {
			getActivity().unregisterReceiver(myBoradCastRecevier);
			myBoradCastRecevier = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (myBoradCastRecevier != null) {
			getActivity().unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result with a loaded detail is read as a store pick: its id, name and stock
		// replace those in _goods, and stock is applied with the same clamp as initData, so store
		// stock 2 with count 4 sets the count to 2.
		if(resultCode==Activity.RESULT_OK){
			if(_goods!=null){
				Bundle bundle=data.getExtras();
				StoreModle modle=(StoreModle)bundle.getSerializable("store");
				_goods.detail.vendorId=modle.id;
				_goods.detail.vendorName=modle.vendorName;
				_goods.detail.stock=modle.stock;
				_tv_vendor_address.setText(_goods.detail.vendorName+"");
				if(modle.stock!=null&&!(modle.stock.intValue()==0)){//门店库存
					int nowCount=Integer.parseInt(_tv_count.getText().toString());
					_stock=modle.stock;
					if(modle.stock.intValue()<nowCount){			
						_tv_count.setText(""+(modle.stock));
						ContractGoodsDetailActivity._goodsCount = modle.stock;
					}
					_tv_stock.setText("门店库存："+(modle.stock));
					listener.noStock(false, -1);
					
				}else{
					_stock=0;
					_tv_stock.setText("门店库存：0");
					listener.noStock(true, STOCK_NOSTOCK);
				}
			}
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
