/*
 * Runs the home tab: it inflates the home layout, asks the server for home data, and fills a
 * banner, an icon grid, promotion and hot rows, an ad block and a newest-goods grid. initNetData
 * parses each JSON list it finds into a field and compares it with the previous list to set a
 * change flag. It then posts message 1 to rebuild the banner and, 200 ms later, message 2 to
 * rebuild the other sections. Each section's adapter is recreated when it is still null or its
 * change flag is set. A Baidu location client and a broadcast receiver for address changes can
 * trigger a reload, and a scroll listener fades the top bar in as the page scrolls.
 */
package com.norbetro.fragment.hometab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.SearchActivity;
import com.norbetro.activity.WebHTMLActvity;
import com.norbetro.adapter.GridViewAdapter;
import com.norbetro.adapter.HomepageBottomGridAdapter;
import com.norbetro.adapter.HorizontalScrollViewAdapter;
import com.norbetro.adapter.HorizontalScrollViewHotAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Icon;
import com.norbetro.bean.RespHome;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.HomePageQuestModle;
import com.norbetro.controler.fragmentcontroller.HomePageFragmentControler;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.JsonUtils;
import com.norbetro.uitls.LocationUtils;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.uitls.ViewLayoutSettingUtils;
import com.norbetro.view.HorizontalListView;
import com.norbetro.view.InnerGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends HomePageFragmentControler implements
		AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {
	/**
	 * Log tag used when a banner bitmap has been written in saveBitmap.
	 */
	protected static final String TAG = "HomePageFragment";
	private View _contentView;
	private PullToRefreshScrollView _esv_content;//整个滚动视图
	private RelativeLayout _rl_remind;//消息
	private ConvenientBanner vp_top;//viewpager
	private LinearLayout ll_points;
	private ImageView _iv_image1;
	private ImageView _iv_image2;
	private ImageView _iv_image3;
	private RelativeLayout _rl_search;//搜索
	private Button _btn_login;
	private TextView tv_addr;

	private List<ImageView> points;
	private LinearLayout _ll_activity;//活动
	private InnerGridView _myGrideView ;
	private GridViewAdapter _grideAdapter;
	private TextView tv_hot;
	private HorizontalListView _hls_promotion_goods;//正在促销的Listview
	private HorizontalListView _hls_hot_goods;//热卖的Listview
	private LinearLayout _ll_promotion;//促销的linearlayout
	private LinearLayout _ll_hot;//热卖的linearlayout
	private InnerGridView _igv_newest_goods;//最新拼团的GirdView
	private HorizontalScrollViewHotAdapter _promAdapter;
	private HorizontalScrollViewAdapter _hotAdapter;
	private HomepageBottomGridAdapter _newsAdapter;
	private RelativeLayout rl_top;
	
	/** viewpager里面的数据*/
	private List<String> images;
	/**
	 * Stays null until the first initViewPager call sets the banner pages; once set, later calls
	 * take the update path instead.
	 */
	private CBViewHolderCreator cbViewHolderCreator;
	
	/** viewpager图片集合 */
	private ImageView[][] mImageViews;
	
	/**定义Gson对象*/
	private Gson gson; 
	
	/** 正在促销的商品数据集 */
	private List<RespHome.HotGoods> _promList;
	/** 热卖商品数据集 */
	private List<RespHome.HotGoods> _hotList;
	/** 最新拼团商品数据集 */
	private List<RespHome.New> _newList;
	/** 首页图片列表 */
	private List<RespHome.IndexGoods> _indexList;
	 /**ICON数据集**/
    private List<Icon> _iconList;  
    /**AD数据集**/
    private List<RespHome.IndexGoods> _adList;  
	/**
	 * Location mode handed to LocationClientOption in InitLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Coordinate type string handed to setCoorType in InitLocation.
	 */
	private String tempcoor="bd09ll";
	/**
	 * Cleared on the first location callback, so the repeated results from the 60-second scan span
	 * never update the address or show the dialog again.
	 */
	boolean showRemindFlag = true;//是否需要弹出定位地址提醒
	public Double latitude;//当前纬度
	public Double longitude;//当前经度
	private GeoCoder mSearch = null;//地理编码查询实例
	public LocationClient mLocationClient;//定位
	public MyLocationListener mMyLocationListener;//定位接口
	private RelativeLayout rl_address;
	
	/**定义轮播图切换的时间3秒*/
	final int CHANGE_TIME = 3 * 1000;
	
	/**自己定义的消息类型：手动触碰了ViewPager的消息*/
	final int MESSAGE_ONTOUCH = 0x01;
	/**自己定义的消息类型：开始自动循环的消息*/
	final int MESSAGE_START = 0x02;
	
	private boolean startFlag = false;
	MyBoradCastRecevier myBoradCastRecevier;
	
	/**定位后的地址*/
	private String locationAddress = "";
	
	/**定位后的行政区域编码*/
	private String cityCode = "";
	/**首页页面数据是否需要刷新*/
	boolean indexChange = true;
	/**ICON是否需要刷新**/
	boolean iconChange = true;
	/**促销的GoodsList 需要刷新**/
	boolean promChange = true;
	/**热卖的GoodsList 需要刷新**/
	boolean hotChange = true;
	/**活动的FrameLayout 需要刷新**/
	boolean adChange = true;
	/**最新拼团的GoodsList 需要刷新**/
	boolean newChange = true;
	/**定义Options对象*/
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * Created during fragment construction, so it handles messages on that thread's Looper.
	 * Message 1 rebuilds the banner, and MESSAGE_START (2) rebuilds every other section;
	 * initNetData posts both after a good response.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {
			case MESSAGE_START:
				initPromotionListView();
				initHotListView();
				initGirdeView();
				initADView();
				initNewestListView();
				break;

			case 1:
				initViewPager();
				break;
			default:
				break;
			}
        }  
    };  
    
    /**
	 * 首页数据为空时从网络拉取数据
	 */
	public void instanceData() {
		// Reloads only when the banner list is null or empty, for example when no earlier request
		// has filled it.
		if(_indexList == null || _indexList.size() == 0){
			initNetData();
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_homepage, null);
		// Because of excludeFieldsWithoutExposeAnnotation, the bean lists parsed below only fill
		// fields marked with @Expose.
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		_esv_content = (PullToRefreshScrollView) view.findViewById(R.id.esv_content);
		_rl_remind = (RelativeLayout) view.findViewById(R.id.rl_remind);
		_iv_image1 = (ImageView) view.findViewById(R.id.iv_image1);
		_iv_image2 = (ImageView) view.findViewById(R.id.iv_image2);
		_iv_image3 = (ImageView) view.findViewById(R.id.iv_image3);
		_rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		_iv_image1.setOnClickListener(this);
		_iv_image2.setOnClickListener(this);
		_iv_image3.setOnClickListener(this);
		_rl_remind.setOnClickListener(this);
		_rl_search.setOnClickListener(this);
		_btn_login = (Button) view.findViewById(R.id.btn_login);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		_ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
		vp_top = (ConvenientBanner) view.findViewById(R.id.vp_top);
		ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
		_ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
		_myGrideView = (InnerGridView) view.findViewById(R.id.myGrideView);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		_myGrideView.setOnItemClickListener(this);
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		_hls_promotion_goods = (HorizontalListView) view.findViewById(R.id.hls_promotion_goods);
		_hls_hot_goods = (HorizontalListView) view.findViewById(R.id.hls_hot_goods);
		_ll_promotion = (LinearLayout) view.findViewById(R.id.ll_promotion);
		_ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
		_igv_newest_goods = (InnerGridView) view.findViewById(R.id.igv_newest_goods);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		points = new ArrayList<ImageView>();
		
		 // A pull-down hides the top bar and reloads. A pull-up only hides the bar; stopRefresh is
		 // what makes it visible again after a request ends.
		 _esv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					rl_top.setVisibility(View.GONE);
					initNetData();
				}
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					rl_top.setVisibility(View.GONE);
				}
			});
		
		// The Baidu SDK must be initialized with the application context before
		// GeoCoder.newInstance is called on the next line.
		SDKInitializer.initialize(getActivity().getApplicationContext());//创建百度MapApi
		mSearch = GeoCoder.newInstance();//初始化搜索模块，注册监听函数
		mSearch.setOnGetGeoCodeResultListener(this);//注册监听事件
		// The same 8 and 5 pair is passed to getHomePageViewpagerHeight in the scroll listener and
		// to every banner page view, so all three must change together.
		ViewLayoutSettingUtils.changeNoticeView(vp_top, 8, 5);
		registeRecevier();//注册广播
		InitLocation();//定位模块初始化
		// This first request usually runs before any location result arrives, so cityCode is still
		// empty unless a global address is set.
		initNetData();
		// The top bar starts fully transparent; the scroll listener below raises its alpha.
		rl_top.getBackground().setAlpha(0);
		_esv_content.getScrollView().setOnScrollListener(new CustomScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int dy) {
				// Maps the scroll offset to a background alpha between 0 and 200. A negative dy
				// gives 0, dy at or beyond the banner height gives 200, and anything in between
				// scales linearly.
				int lHeight = ViewLayoutSettingUtils.getHomePageViewpagerHeight(vp_top, 8, 5);
				if (dy<0) {
					rl_top.getBackground().setAlpha(0);
				}
				else if(dy<lHeight){
					// The Float division avoids integer truncation. For example, with lHeight 400
					// and dy 100, 100/400.0*200 gives an alpha of 50.
					int porgress = (int) ((dy/(new Float(lHeight)))*200);
					rl_top.getBackground().setAlpha(porgress);
				}
				else {
					rl_top.getBackground().setAlpha(200);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * 请求数据
	 */
	private void initNetData() {
		HomePageQuestModle modle = new HomePageQuestModle();
		// A chosen global address's city code takes priority; otherwise the located cityCode is
		// used, and it stays an empty string until a location with an address arrives.
		if(ApplicationEx.address!=null){
			modle.cityCode = ApplicationEx.address.cityCode;
		}else {
			modle.cityCode = cityCode;
		}
		
		boolean dialogFlag = true;
		netRequestHaveToken("http://203.0.113.10:9102/index/home.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
				// The lists are replaced only on an ok response, but stopRefresh runs in both
				// cases so the pull indicator always ends.
				if(serviceResult.isOk()){
					// A plain substring test on the raw body decides whether each key is parsed.
					// When a key is absent, the previous list and its change flag are kept as they
					// were.
					if(serviceResult.mobileBodyStr.contains("indexImages")){
						String indexStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "indexImages");
						List<RespHome.IndexGoods> newIndexGoods = gson.fromJson(indexStr, new TypeToken<ArrayList<RespHome.IndexGoods>>(){}.getType());
						// The comparison runs before the field is overwritten, so the flag
						// reflects the old list against the new one.
						indexChange = isChangeIndex(_indexList, newIndexGoods);
						_indexList = newIndexGoods;
					}
					if(serviceResult.mobileBodyStr.contains("promotionList")){
						String promStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "promotionList");
						List<RespHome.HotGoods> newPromGoods = gson.fromJson(promStr, new TypeToken<ArrayList<RespHome.HotGoods>>(){}.getType());
						promChange = isChangeHot(_promList, newPromGoods);
						_promList = newPromGoods;
					}
					
					if(serviceResult.mobileBodyStr.contains("hotList")){
						String hotStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "hotList");
						List<RespHome.HotGoods> newHotGoods = gson.fromJson(hotStr, new TypeToken<ArrayList<RespHome.HotGoods>>(){}.getType());
						hotChange = isChangeHot(_hotList, newHotGoods);
						_hotList = newHotGoods;
					}
					if(serviceResult.mobileBodyStr.contains("iconList")){
						String iconStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "iconList");
						List<Icon> newIcon = gson.fromJson(iconStr, new TypeToken<ArrayList<Icon>>(){}.getType()); 
						iconChange = isChangeIcon(_iconList, newIcon);
						_iconList = newIcon;
					}
					if(serviceResult.mobileBodyStr.contains("adList")){
						String adStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "adList");
						 // The ad list gets no change flag; initADView reloads its three images on
						 // every pass.
						 _adList = gson.fromJson(adStr, new TypeToken<ArrayList<RespHome.IndexGoods>>(){}.getType());
					}
					if(serviceResult.mobileBodyStr.contains("newList")){
						String newStr = JsonUtils.getJsonString(serviceResult.mobileBodyStr, "newList");
						List<RespHome.New> newNews = gson.fromJson(newStr, new TypeToken<ArrayList<RespHome.New>>(){}.getType());
						newChange = isChangeNew(_newList, newNews);
						_newList = newNews;
					}
					
					// The banner is rebuilt at once and the other sections 200 ms later. The
					// literal 2 matches MESSAGE_START in the handler.
					handler.sendEmptyMessage(1);//更新viewpager
					handler.sendEmptyMessageDelayed(2, 200);//更新其他
				}
				stopRefresh();
			}
			@Override
			public void onError() {
				// stopRefresh runs before the parent's error handling so the pull indicator is
				// released on failure too.
				stopRefresh();
				super.onError();
			}
		},dialogFlag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login://登录
			gotoLoginActvity(getActivity());
			break;
		case R.id.rl_search://搜索
			gotoSearchActivity(getActivity());
			break;
		case R.id.rl_remind://消息
			gotoMessageListActivity(getActivity());
			break;
		case R.id.rl_address://收货地址
			// Opens the address list when logged in; otherwise it starts the login flow instead.
			if(LoginUtils.checkLogin()){
				AddressDialogUtils.gotoAddressListActivity(getActivity());
			}else{
				LoginUtils.login(getActivity());
			}
			break;
		// The three ad image views map to indices 0, 1 and 2 of _adList through adClick.
		case R.id.iv_image1:
			adClick(0);
			break;
		case R.id.iv_image2:
			adClick(1);
			break;
		case R.id.iv_image3:
			adClick(2);
			break;
		default:
			break;
		}
	}
	/**
	 * 活动图片
	 */
	private void initADView(){
		// Sizes the ad views from width/height pairs: the first gets 640 by 440 and the other two
		// 640 by 220, so it shows twice as tall.
		ViewLayoutSettingUtils.changeADView(_iv_image1, 640, 440);
		ViewLayoutSettingUtils.changeADView(_iv_image2, 640, 220);
		ViewLayoutSettingUtils.changeADView(_iv_image3, 640, 220);
		if(_adList == null || _adList.size() == 0){
			_ll_activity.setVisibility(View.GONE);
		}else{
			// The block is shown only with at least three ads; with two, for example, the whole
			// block is hidden. Entries past index 2 are ignored.
			if(_adList.size() >= 3){
				_ll_activity.setVisibility(View.VISIBLE);
				RespHome.IndexGoods indexGoods1 = _adList.get(0);
				RespHome.IndexGoods indexGoods2 = _adList.get(1);
				RespHome.IndexGoods indexGoods3 = _adList.get(2);
				ImageLoader.getInstance().displayImage(indexGoods1.picture,
						_iv_image1, options);
				ImageLoader.getInstance().displayImage(indexGoods2.picture,
						_iv_image2, options);
				ImageLoader.getInstance().displayImage(indexGoods3.picture,
						_iv_image3, options);
			}else{
				_ll_activity.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 绘制GirdeView
	 */
	private void initGirdeView() {
		if (_iconList == null || _iconList.size() == 0) {
			_myGrideView.setVisibility(View.GONE);
		} else {
			_myGrideView.setVisibility(View.VISIBLE);
			// The first pass creates the adapter. Later passes replace it only when iconChange is
			// set and then clear the flag, so the same data posted again keeps the existing
			// adapter.
			if(_grideAdapter == null){
				_grideAdapter = new GridViewAdapter(getActivity(), _iconList);
				_myGrideView.setAdapter(_grideAdapter);
			}else if(iconChange){
				iconChange = false;
				_grideAdapter = new GridViewAdapter(getActivity(), _iconList);
				_myGrideView.setAdapter(_grideAdapter);
			}
		}
	}
	/**
	 * gride点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Guards against a click on a position the current icon list no longer holds.
		if (_iconList == null || _iconList.size() <= position) {
			return;
		}
		Icon icon = this._iconList.get(position);
		// An iconType of 1 opens search with clickId as the category extra, while type 2 picks a
		// screen by clickId 1 to 6. Any other type or clickId shows a toast.
		if (icon.iconType == 1) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("catgoryId", this._iconList.get(position).clickId);
			startActivity(intent);
		} else if (icon.iconType == 2) {
			if (icon.clickId ==1) {// 附近门店
				gotoNearbyStoresActvity(getActivity());
			} else if (icon.clickId ==2) {// 意见反馈
				gotoFeedBackActivity(getActivity());
			} else if (icon.clickId == 3) {// 话费充值
				gotoRechargeActivity(getActivity());
			} else if (icon.clickId == 4){//运营商服务
				gotoCarrierServicesActivity(getActivity());
			} else if (icon.clickId ==5) {// 合约惠机
				gotoContractPhoneActivity(getActivity());
			} else if (icon.clickId ==6){//售后市场
				gotoAftermarketActivity(getActivity());
			}
			else {
				Utils.showToast(getActivity(), "该功能正在开发，敬请期待");
			}
		} else {
			Utils.showToast(getActivity(), "该功能正在开发，敬请期待");
		}
	}
	/**
	 * 绘制最新拼团GridView
	 */
	private void initNewestListView() {
		// The listener is reset on each pass and reads _newList at click time, so it always
		// follows the latest list.
		_igv_newest_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (_newList == null || _newList.size() <= position) {
					return;
				}
				gotoGoodsDetailPage(getActivity() ,_newList.get(position).id);
			}
		});

		// Follows the same rule as the other sections: the adapter is created when null and
		// rebuilt only while newChange is set, which is then cleared.
		if (_newsAdapter == null) {
			_newsAdapter = new HomepageBottomGridAdapter(getActivity(), _newList);
			_igv_newest_goods.setAdapter(_newsAdapter);
		} else if (newChange) {
			newChange = false;
			_newsAdapter = new HomepageBottomGridAdapter(getActivity(), _newList);
			_igv_newest_goods.setAdapter(_newsAdapter);
		}
	}
	/**
	 * 绘制热卖ListView
	 */
	private void initHotListView() {
		if (_hotList == null || _hotList.size() <= 0) {
			// The visibility is changed only when it differs from the current state.
			if (_ll_hot.getVisibility() != View.GONE) {
				_ll_hot.setVisibility(View.GONE);
			}
		} else {
			if (_ll_hot.getVisibility() != View.VISIBLE) {
				_ll_hot.setVisibility(View.VISIBLE);
			}
			// The click handler reads _hotList at click time, so it uses whatever list the latest
			// response stored.
			_hls_hot_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					gotoGoodsDetailPage(getActivity(),_hotList.get(position).id);
				}
			});
			// The adapter is recreated only on the first build or after hotChange was set by a
			// response with different ids.
			if (_hotAdapter == null) {
				_hotAdapter = new HorizontalScrollViewAdapter(getActivity(),
						_hotList);
				_hls_hot_goods.setAdapter(_hotAdapter);
			} else if (hotChange) {
				hotChange = false;
				_hotAdapter = new HorizontalScrollViewAdapter(getActivity(),
						_hotList);
				_hls_hot_goods.setAdapter(_hotAdapter);
			}
		}
	}
	/**
	 * 绘制促销ListView
	 */
	private void initPromotionListView() {
		// An empty or null promotion list hides the whole promotion row; a non-empty list shows it
		// again.
		if (_promList == null || _promList.size() <= 0) {
			if (_ll_promotion.getVisibility() != View.GONE) {
				_ll_promotion.setVisibility(View.GONE);
			}
		} else {
			if (_ll_promotion.getVisibility() != View.VISIBLE) {
				_ll_promotion.setVisibility(View.VISIBLE);

			}
			_hls_promotion_goods
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							gotoGoodsDetailPage(getActivity(),_promList.get(position).id);
						}
					});
			// Same rule as the hot list: the adapter is rebuilt when it is null or when promChange
			// is set, and the flag is then cleared.
			if (_promAdapter == null) {
				_promAdapter = new HorizontalScrollViewHotAdapter(getActivity(),
						_promList);
				_hls_promotion_goods.setAdapter(_promAdapter);
			} else if (promChange) {
				promChange = false;
				_promAdapter = new HorizontalScrollViewHotAdapter(getActivity(),
						_promList);
				_hls_promotion_goods.setAdapter(_promAdapter);
			}
		}
	}

	/**
	 * Ends the pull-to-refresh animation and shows the top bar that the pull gestures hid.
	 */
	private void stopRefresh() {
		if (_esv_content != null) {
			_esv_content.onRefreshComplete();//stop refresh
		}
		rl_top.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 地理相关模块初始化
	 */
	private void InitLocation(){
		mLocationClient = new LocationClient(getActivity());//创建定位客户端
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);//注册定位监听
		LocationClientOption option = new LocationClientOption();//定位选项参数
		option.setLocationMode(tempMode);//定位模式
		option.setCoorType(tempcoor);//设定坐标系
		// A 60*1000 ms span makes the client report a location every 60 seconds while it runs.
		option.setScanSpan(60*1000);//设定发起定位请求的间隔时间
		// The address is required because onReceiveLocation reads getAddrStr to fill the address
		// text and the city code.
		option.setIsNeedAddress(true);//设定是否需要地址信息
		mLocationClient.setLocOption(option);//设定定位参数
		mLocationClient.start();//开始定位
	}
	
	/**
	 * 定位监听器
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The flag is cleared even when location is null, so a failed first fix is never
			// retried through this listener.
			if (showRemindFlag) {
				showRemindFlag = false;
				if (location != null) {
					// Without an address string, the text and cityCode keep their values, while
					// the coordinates below are still stored.
					if(location.getAddrStr() != null){
						locationAddress = location.getAddrStr();
						cityCode = LocationUtils.getCityCode(getActivity(), location);
						tv_addr.setText(location.getAddrStr() + "");
					}
					ApplicationEx.location = location;//将当前定位保存到全局变量
					latitude = location.getLatitude();//更新经纬度信息
					longitude = location.getLongitude();
					ApplicationEx.getInstance().latitude = latitude;
					ApplicationEx.getInstance().longitude = longitude;
					// By this point cityCode holds the located city when an address came back, so
					// a reload from the dialog's left button uses it unless a global address is
					// set.
					AddressDialogUtils.showAddressRemindDialog(getActivity(), location.getAddrStr(), new AddressDialogUtils.AddressDialogClickListener() {
						
						@Override
						public void leftClick() {
							//重新获取首页数据
							initNetData();
						}
					});
				}
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}
	
	/**
	 * The same receiver is registered twice, once for each action's filter.
	 */
	private void registeRecevier() {
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE_ADDRESS);
		IntentFilter editFilter = new IntentFilter();
		editFilter.addAction(com.norbetro.uitls.Constants.ADDRESS_EDIT);
		getActivity().registerReceiver(myBoradCastRecevier, filter);
		getActivity().registerReceiver(myBoradCastRecevier, editFilter);
	}


	@Override
	public void onDestroy() {
		// A single unregisterReceiver call removes every filter registered for this receiver,
		// which covers both registrations above.
		if (myBoradCastRecevier != null) {
			getActivity().unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}

	class MyBoradCastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A changed address updates the text and reloads with that address's city code; when
			// no global address is set, nothing happens.
			if(intent.getAction().equals(Constants.CHANGE_ADDRESS)){
				if(ApplicationEx.address!=null){
					tv_addr.setText(ApplicationEx.address.pcaDetail+"");
					initNetData();
				}
			}else if (intent.getAction().equals(com.norbetro.uitls.Constants.ADDRESS_EDIT)) {
				if(ApplicationEx.address!=null){
					tv_addr.setText(ApplicationEx.address.pcaDetail+"");
				}else {
					tv_addr.setText("请选择收货地址");
					initNetData();
				}
			}
		}

	}
	
	
	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {
		// A null list leaves the banner as it is; an empty list still goes on to build an empty
		// images list.
		if (_indexList == null) {
			return;
		}
		// The URL list is rebuilt on every call, in the same order as _indexList, so a page
		// position also indexes _indexList.
		images = new ArrayList<String>();
		for (int i = 0; i < _indexList.size(); i++) {
			images.add(_indexList.get(i).picture);
		}
		
		// The first call sets the pages and indicator. Later calls set pages again only while
		// indexChange is true; otherwise the banner keeps the list from its last setPages call and
		// is just notified.
		if(cbViewHolderCreator == null){
			cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
	            @Override
	            public NetworkImageHolderView createHolder() {
	                return new NetworkImageHolderView();
	            }
	        };
	        vp_top.setPages(
	        	    cbViewHolderCreator, images)
	        	    .setPageIndicator(
	        	    		new int[]{R.drawable.icon_point, R.drawable.icon_point_res})
	        	    .setPageIndicatorAlign(
	        	    		ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
	        	    ;
		}else{
			if(indexChange){
				indexChange = false;
				cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
		            @Override
		            public NetworkImageHolderView createHolder() {
		                return new NetworkImageHolderView();
		            }
		        };
		        vp_top.setPages(
		        	    cbViewHolderCreator, images)
		        	    .setPageIndicator(
		        	    		new int[]{R.drawable.icon_point, R.drawable.icon_point_res})
		        	    .setPageIndicatorAlign(
		        	    		ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
		        	    ;
			}
			vp_top.notifyDataSetChanged();
		}
		
		vp_top.requestFocus();
	}
	
	/**
	 * Each banner page is a single ImageView sized with the banner's 8 and 5 pair and
	 * center-cropped. UpdateUI loads the page's URL and attaches a click action for that position.
	 */
	public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String>{
		private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            ViewLayoutSettingUtils.changeNoticeView(imageView, 8, 5);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, final int position, String data) {
        	ImageLoader.getInstance().displayImage(data,
        					imageView, options);
            
            imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// locationType 0 opens the web page from link, 1 opens goods detail with
					// productId, and 2 opens search with searchKey; other values do nothing.
					// adClick applies the same mapping to ads.
					if(_indexList.get(position).locationType == 0){
						 Intent intent = new Intent(getActivity(), WebHTMLActvity.class);
						 intent.putExtra("url", _indexList.get(position).link);
						 startActivity(intent);
					}else if(_indexList.get(position).locationType == 1){
						Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
						intent.putExtra("goodsId", _indexList.get(position).productId);
						startActivity(intent);
					}else if(_indexList.get(position).locationType ==2){
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						intent.putExtra("key", _indexList.get(position).searchKey);
						startActivity(intent);
					}
				}
			});
        }
    }

	/**
	 * The shown address is chosen in this order: the global address, then the located address,
	 * then a placeholder text.
	 */
	public void initAddress() {
		
		if(ApplicationEx.address!=null){
			tv_addr.setText(""+ApplicationEx.address.pcaDetail);
		}else {
			if (StringUtils.isEmpty(locationAddress)) {
				tv_addr.setText("请选择收货地址");
			} else {
				tv_addr.setText(locationAddress);
			}
		}
	}
	
	private void adClick(int position){
		// Any index missing from the current ad list is ignored, so taps before data arrives do
		// nothing.
		if(_adList == null || _adList.size() <= position){
			return;
		}
		if(_adList.get(position).locationType == 0){
			Intent intent = new Intent(getActivity(), WebHTMLActvity.class);
			intent.putExtra("url", _adList.get(position).link);
			startActivity(intent);
		}else if(_adList.get(position).locationType == 1){
			Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
			intent.putExtra("goodsId", _adList.get(position).productId);
			startActivity(intent);
		}else if(_adList.get(position).locationType ==2){
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("key", _adList.get(position).searchKey);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Stopping before startTurning(4000) keeps resumes from stacking timers; pages then
			// advance every 4000 ms. Any exception is dropped so onResume still completes.
			vp_top.stopTurning();
			vp_top.startTurning(4000);
		}catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			// Auto-turning halts while the fragment is paused and restarts in onResume.
			vp_top.stopTurning();
		}catch (Exception e) {
		}
	}
	/**
	 * Directory under external storage that isImageExsit reads from; saveBitmap builds the same
	 * path inline, so both must stay in step.
	 */
	private String getImagePath(){
		return Environment.getExternalStorageDirectory()+ "/6mi/banner/";
	}
	
	private boolean isImageExsit(String name){
		File file = new File(getImagePath(),name);
		return file.exists();
	}
	
	
	public void saveBitmap(String picName, Bitmap b){
  	  File dirFile = new File(Environment.getExternalStorageDirectory()+ "/6mi/banner/");
	      // mkdirs also creates any missing parent directories.
	      if(!dirFile.exists()){
	          dirFile.mkdirs();
	      }
	      File picFile = new File(dirFile, picName);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(picFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 80 here.
            b.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
  }
	/**
	 * 判断Index的数据是不是需要刷新
	 * @param oldList
	 * @param newList
	 */
	private boolean isChangeIndex(List<RespHome.IndexGoods> oldList,List<RespHome.IndexGoods> newList){
		/**滑动的轮播图需要刷新*/
		boolean flag = true;
		// A null list on either side counts as changed, and so does a size difference.
		if(oldList == null || newList == null){
			return flag;
		}
		
		if(oldList.size() != newList.size()){
			return flag;
		}
		
		for (int i = 0; i < oldList.size(); i++) {
			// Ids are compared by position after unboxing, so each id must be non-null. For
			// example, old ids [5,7] against new [7,5] return true, and two empty lists return
			// false.
			if(oldList.get(i).id.intValue() != newList.get(i).id.intValue() ){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断热卖的数据是不是需要刷新
	 * @param oldList
	 * @param newList
	 * @return
	 */
	private boolean isChangeHot(List<RespHome.HotGoods> oldList,List<RespHome.HotGoods> newList){
		// Applies the same rule as isChangeIndex to promotion and hot goods: null or a size
		// mismatch means changed, and otherwise the ids are compared by position.
		boolean flag = true;
		if(oldList == null || newList == null){
			return flag;
		}
		
		if(oldList.size() != newList.size()){
			return flag;
		}
		
		for (int i = 0; i < oldList.size(); i++) {
			if(oldList.get(i).id.intValue() != newList.get(i).id.intValue() ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断ICON的数据是不是需要刷新
	 * @param oldList
	 * @param newList
	 * @return
	 */
	private boolean isChangeIcon(List<Icon> oldList,List<Icon> newList){
		boolean flag = true;
		if(oldList == null || newList == null){
			return flag;
		}
		
		if(oldList.size() != newList.size()){
			return flag;
		}
		
		for (int i = 0; i < oldList.size(); i++) {
			// Only imgUrl is compared, so a change in any other icon field alone returns false and
			// the grid adapter is kept. Each old imgUrl must be non-null for equals to be called.
			if(!(oldList.get(i).imgUrl).equals(newList.get(i).imgUrl) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies the id-by-position rule to the newest-goods list; the result sets newChange for
	 * initNewestListView.
	 */
	private boolean isChangeNew(List<RespHome.New> oldList,List<RespHome.New> newList){
		boolean flag = true;
		if(oldList == null || newList == null){
			return flag;
		}
		
		if(oldList.size() != newList.size()){
			return flag;
		}
		
		for (int i = 0; i < oldList.size(); i++) {
			if(oldList.get(i).id.intValue() != newList.get(i).id.intValue() ){
				return true;
			}
		}
		return false;
	}
	
}
