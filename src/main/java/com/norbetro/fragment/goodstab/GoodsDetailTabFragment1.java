/*
 * Shows one product's detail in a tab. The inherited getGoodsDetail loads a GoodsDetailModle by
 * goods id or by attribute string, and setData fills prices, description, comment rate, chosen
 * attributes, service notes, image pager and store stock from it. The model is kept in the static
 * _goods, which every instance shares, and _goodsId stays -1 while a load is pending. Stock state
 * goes to the OnAttributeChangeListener through noStock, and _stock caps the quantity buttons.
 * Attribute picks, the store chooser's result and address broadcasts each reload or patch the
 * model and the stock shown.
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
import com.norbetro.activity.DividedPaymentsActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.adapter.GoodsAttributeListViewAdapter;
import com.norbetro.adapter.GoodsCommentListAdapter;
import com.norbetro.adapter.GoodsDetailImageAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Goods;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.Image;
import com.norbetro.bean.StoreModle;
import com.norbetro.controler.fragmentcontroller.GoodsDetailTabFragmentControler1;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.DistanceUtils;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.InsideViewPager;
import com.norbetro.view.MyListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页中的商品 Fragment
 */
@SuppressLint("ValidFragment")
public class GoodsDetailTabFragment1 extends GoodsDetailTabFragmentControler1 {

    /**
     * Static, so it holds the model of whichever instance loaded or resumed last; onResume writes
     * this instance's model back, and getGoodsDetailModle, getVendorId, the store chooser and
     * onActivityResult all read it.
     */
    public static GoodsDetailModle _goods;
    // The goods this instance last showed, put back into _goods when it resumes.
    private GoodsDetailModle _shownGoods;
    private InsideViewPager _viewPager;
    private GoodsDetailImageAdapter _viewPagerAdapter;
    private TextView _tv_preferential;
    private TextView _tv_price;
    private TextView _tv_price_nor;
    private TextView _tv_des;
    private TextView _tv_name;
    private TextView _tv_count;
    private ImageView _iv_min;
    private ImageView _iv_add;
    private LinearLayout _ll_choosed;
    private TextView _tv_remind;
    private TextView _tv_stock;
    private LinearLayout _ll_detail;
    private TextView _tv_goodsComment;
    private TextView _tv_commentCounts;
    private LinearLayout _ll_comment;
    private MyListview _lv_other, _lv_attribute, _lv_comment;
    private TextView _tv_address, _tv_vendor_address ,_tv_change_address, _tv_choosed,_tv_change_vendorAddress;
    private ScrollView _sv_content;
    private GoodsCommentListAdapter _commentAdapter;
    private GoodsAttributeListViewAdapter _attrAdapter;

    private LinearLayout _ll_parent;
    private LinearLayout ll_points;
    private LinearLayout _ll_canDelayPay;
    private TextView _tv_canDelayPay;

    MyBoradCastRecevier myBoradCastRecevier;

    /**
     * Id of the shown goods, or -1 from the moment a load starts until its onSuccess stores the
     * loaded id or its onFailure restores the requested one.
     */
    private int _goodsId;
    /**
     * These codes are passed as the second argument of OnAttributeChangeListener.noStock; a call
     * with false passes -1 instead.
     */
    public static final int STOCK_NOVENDER = 0;//无货的基本原则
    public static final int STOCK_NOSTOCK = 1;//无门店库存
    public static final int STOCK_OUTOFSTOCK = 2;//缺货
    /**
     * Highest quantity the add button allows, taken from the store stock; 0 makes the add button
     * show a stock warning instead of counting up.
     */
    private int _stock = 0;


    /**
     * 用当前选择的数量更新商品参数
     */
    public GoodsDetailModle getGoodsDetailModle() {

        // Writes the number in the quantity field into _goods.detail.count before returning, e.g.
        // "3" stores 3; text that is not an integer leaves count at -1, so the stored count is
        // kept. Returns null while nothing has loaded.
        if (_goods != null) {
            int count = -1;
            try {
                count = Integer.parseInt(_tv_count.getText().toString());
            } catch (Exception e) {

            }
            if (count != -1) {
                _goods.detail.count = count;
            }
        }
        return _goods;
    }

    public int getGoodsId() {
        return _goodsId;
    }

    public int getVendorId() {
        // -1 signals that no model has loaded yet.
        return _goods != null ? _goods.detail.vendorId : -1;
    }

    /**
     * Indicator dots for the image pager, handed to initPoints when images change and to
     * updatePointsBg when a page is selected.
     */
    List<ImageView> points = new ArrayList<ImageView>();

    //商品状态变化时通知外部的回调
    public static abstract class OnAttributeChangeListener {
        //通知有货没货的状态  缺货为2，无货为1，没选商家为0
        public abstract void noStock(boolean isNoStock, int arg);
        //切换属性后商品id变化时调用
        public abstract void onChange(int goodsId);
        //商品状态为3时调用
        public abstract void outOfStock(int goodsId);
        //通知跳转到评论
        public abstract void gotoComment();
        //通知跳转到详情
        public abstract void gotoDetail();
    }

    /**
     * Receives the stock state and the navigation requests raised by this fragment.
     */
    OnAttributeChangeListener listener;

    /**
     * Only stores the id to load and the listener; the first load starts in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public GoodsDetailTabFragment1(int goodsId, OnAttributeChangeListener l) {
        _goodsId = goodsId;
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Resets the shared quantity to 1 each time the view is built.
        GoodsDetailActivity._goodsCount = 1;
        View view = inflater.inflate(R.layout.f_goodsdetail_goods_front, null);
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
        _ll_canDelayPay=(LinearLayout) view.findViewById(R.id.ll_canDelayPay);
        _tv_canDelayPay=(TextView) view.findViewById(R.id.tv_canDelayPay);
        ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
        _tv_change_address = (TextView) view.findViewById(R.id.tv_change_address);
        _ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
        _tv_goodsComment = (TextView) view.findViewById(R.id.tv_goodsComment);
        _tv_commentCounts = (TextView) view.findViewById(R.id.tv_commentCounts);
        _tv_stock = (TextView) view.findViewById(R.id.tv_stock);

        _ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        _tv_vendor_address = (TextView) view.findViewById(R.id.tv_vendor_address);
        _tv_choosed = (TextView) view.findViewById(R.id.tv_choosed);
        _tv_change_vendorAddress = (TextView) view
                .findViewById(R.id.tv_change_vendorAddress);


        // Saved so onFailure can put the requested id back after _goodsId is set to -1 below.
        final int requestedGoodsId = _goodsId;
        // onSuccess takes the id from the returned detail, so the loaded goods' id replaces the
        // requested one.
        getGoodsDetail(_goodsId, new DataRequestListener() {
            @Override
            public void onSuccess(GoodsDetailModle goodsDetail) {
                _goods = goodsDetail;
                _goodsId = _goods.detail.id;
                setData(_goods);
            }

            @Override
            public void onFailure() {
                // The id is restored only if it is still -1, so an id stored by another load in
                // the meantime is kept.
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
        // Marks the id as unknown and reports STOCK_NOVENDER, so the host treats the goods as
        // unavailable until a callback reports the real state.
        _goodsId = -1;
        if(listener!=null){
            listener.noStock(true, STOCK_NOVENDER);
        }
        return view;
    }

    /**
     * 处理地址为空的情况
     */
    private void initAddreass() {
        // Joins pcaDetail with address and furtherAddress, skipping empty parts; without a saved
        // address it falls back to localAddress, and with neither it asks the user to choose one.
        if (ApplicationEx.address != null) {
            String addressString = ApplicationEx.address.pcaDetail;
            if (!TextUtils.isEmpty(ApplicationEx.address.address)) {
                addressString += ApplicationEx.address.address;
            }
            if (!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)) {
                addressString += ApplicationEx.address.furtherAddress;
            }
            _tv_address.setText(addressString);
        } else if (ApplicationEx.localAddress != null) {
            _tv_address.setText(ApplicationEx.localAddress);
        } else {
            _tv_address.setText("请选择收货地址");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // Lowers the quantity by one down to a minimum of 1 and mirrors it into
            // GoodsDetailActivity._goodsCount; at 1 a toast is shown, and text that is not a
            // number is ignored.
            case R.id.iv_min:
                try {
                    int count = Integer.parseInt(_tv_count.getText().toString());
                    if (count > 1) {
                        count--;
                        _tv_count.setText(count + "");
                        GoodsDetailActivity._goodsCount = count;
                    } else {
                        Utils.showToast(getActivity(), "数量不能小于1");
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.iv_add:
                // Raising needs a known store stock; unreadable text counts as 0, so with _stock 5
                // it becomes 1, while a count already at 5 shows the limit toast.
                if (_stock > 0) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(_tv_count.getText().toString());
                    } catch (Exception e) {

                    }

                    if (count < _stock) {
                        count++;
                        GoodsDetailActivity._goodsCount = count;
                        _tv_count.setText(count + "");
                    } else {
                        Utils.showToast(getActivity(), "数量不能超过门店库存");
                    }
                } else {
                    Utils.showToast(getActivity(), "库存不足");
                }
                break;
            // Comment and detail clicks are handed to the host through the listener.
            case R.id.ll_comment:
                listener.gotoComment();
                break;
            case R.id.ll_detail:
                listener.gotoDetail();
                break;
            // Opening the address list needs a login; without one the login flow starts instead.
            case R.id.tv_change_address:
                if (LoginUtils.checkLogin()) {
                    AddressDialogUtils.gotoAddressListActivity(getActivity());
                } else {
                    LoginUtils.login(getActivity());
                }

                break;
            case R.id.tv_change_vendorAddress:
                // Sends the whole model to the store chooser, which answers in onActivityResult
                // under the "store" extra; nothing happens before a model has loaded.
                if (_goods != null) {
                    Intent intent = new Intent(this.getActivity(), ChooseAbleStoreListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods", _goods);//把要设置的内容保存在goods里面
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 196);
                }
                break;
            case R.id.ll_choosed:

                // Opens the attribute dialog with the current model; a new choice resets the
                // quantity to 1, reports the goods unavailable and sets _goodsId to -1 while the
                // matching goods are fetched by attribute string, then onSuccess reports the new
                // id through onChange and redraws.
                MyDialogUtils.showChooseAttributeDialog(getActivity(), _ll_parent, new MyDialogUtils.ChooseAttributeListener() {

                    @Override
                    public void change(String attrStr) {
                        GoodsDetailActivity._goodsCount = 1;
                        _tv_count.setText("1");
                        if (listener != null) {
                            listener.noStock(true, STOCK_NOVENDER);
                        }
                        _goodsId = -1;
                        getGoodsDetail(attrStr, new DataRequestListener() {
                            @Override
                            public void onSuccess(GoodsDetailModle goodsDetail) {
                                _goods = goodsDetail;
                                _goodsId = _goods.detail.id;
                                Log.e("_goodsId", _goodsId + "");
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
                }, _goods);
                break;
            case R.id.ll_canDelayPay:

                // After an identity type is picked, starts the divided-payment screen with the
                // current goods id and that type, using request code 196 like the store chooser.
                DialogUtils.showChooseIdentityDialog(getActivity(), new DialogUtils.ChooseIdentityListener() {

                    @Override
                    public void click(int type) {
                        Log.e("type", "" + type);
                        Intent toDividedPayments = new Intent(getActivity(), DividedPaymentsActivity.class);
                        toDividedPayments.putExtra("productId", _goods.detail.id);
                        toDividedPayments.putExtra("type", type);
                        startActivityForResult(toDividedPayments, 196);
                    }
                });

                break;
            default:
                break;
        }

    }

    /**
     * 初始化ViewPager数据
     *
     * @param images
     */
    private void updateViewPager(List<Image> images) {

        // The dots are rebuilt for the new image count before the adapter is replaced, so their
        // number matches the pages.
        initPoints(points, ll_points, images.size());
        // 设置适配器
        _viewPagerAdapter = new GoodsDetailImageAdapter(getActivity(), images);
        _viewPager.setAdapter(_viewPagerAdapter);
        // Only page selection is used; the scroll callbacks are left empty.
        _viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updatePointsBg(points, position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 初始化Goods的数据
     *
     * @param goods
     */
    private void initData(Goods goods) {

        // Null goods leave every view as it was.
        if (goods != null) {

            // Discount text and market price keep their previous text when the field is null,
            // while description, price and name are hidden or cleared.
            if (goods.discountContent != null) {
                _tv_preferential.setText(goods.discountContent + "");
            }

            if (goods.introduce == null) {
                _tv_des.setVisibility(View.GONE);
                _tv_des.setText("");
            } else {
                _tv_des.setVisibility(View.VISIBLE);
                _tv_des.setText(goods.introduce);
            }

            if (goods.nowPrice != null) {
                _tv_price.setText("6米价  ￥" + goods.nowPrice);
            } else {
                _tv_price.setText("");
            }

            if (goods.originPrice != null) {
                _tv_price_nor.setText("市场价 ￥" + goods.originPrice);
            }
            if (goods.name != null) {
                _tv_name.setText(goods.name);
            } else {
                _tv_name.setText("");
            }

            // Shows good comments as a percentage formatted by DistanceUtils.getDistance, e.g. 45
            // good out of 50 gives 90.0 before formatting; missing counts or zero comments show
            // 100%.
            if (goods.goodComment == null || goods.commentAmount == null || goods.commentAmount == 0) {
                _tv_goodsComment.setText("100%");
            } else {
                _tv_goodsComment.setText(DistanceUtils.getDistance((double) goods.goodComment / (double) goods.commentAmount * 100) + "%");
            }

            if (goods.commentAmount != null) {
                _tv_commentCounts.setText(goods.commentAmount + "人已评价");
            } else {
                _tv_commentCounts.setText("0人已评价");
            }


            // Vendor name and the delay-pay flag are read from the static _goods, not from goods;
            // each caller in this class has just set _goods to the model whose detail is passed
            // here.
            if (_goods.detail.vendorName != null) {
                _tv_vendor_address.setText(_goods.detail.vendorName);
            } else {
                _tv_vendor_address.setText("");
            }
            // 是否可以分期，否就隐藏
            if (_goods.detail.canDelayPay) {
                _ll_canDelayPay.setVisibility(View.VISIBLE);
            } else {
                _ll_canDelayPay.setVisibility(View.GONE);
            }

            // A nonzero stock becomes the add-button limit and clamps the quantity, e.g. stock 2
            // with quantity 5 sets both the field and _goodsCount to 2; zero or missing stock sets
            // the limit to 0 and reports STOCK_NOSTOCK.
            if (goods.stock != null && goods.stock != 0) {
                int count = Integer
                        .parseInt(_tv_count.getText().toString());
                _stock = goods.stock;
                if (goods.stock < count) {
                    _tv_count.setText(goods.stock + "");
                    GoodsDetailActivity._goodsCount = goods.stock;
                }
                _tv_stock.setText("门店库存：" + goods.stock);
                listener.noStock(false, -1);
            } else {
                _stock = 0;
                _tv_stock.setText("门店库存：" + 0);
                listener.noStock(true, STOCK_NOSTOCK);
            }
        }
    }

    /**
     * Shows an attribute list whose changes reload the goods the same way as the attribute dialog
     * in onClick; a null or empty list hides it.
     */
    private void initAttributeData(List<GoodsDetailModle.Attribute> attributes) {
        if (attributes != null && attributes.size() > 0) {
            _lv_attribute.setVisibility(View.VISIBLE);
            _attrAdapter = new GoodsAttributeListViewAdapter(getActivity(), attributes, new GoodsAttributeListViewAdapter.OnChangeListener() {

                @Override
                public void onChange(String attStr) {
                    GoodsDetailActivity._goodsCount = 1;
                    _tv_count.setText("1");
                    if (listener != null) {
                        listener.noStock(true, STOCK_NOVENDER);
                    }
                    _goodsId = -1;
                    getGoodsDetail(attStr, new DataRequestListener() {
                        @Override
                        public void onSuccess(GoodsDetailModle goodsDetail) {
                            _goods = goodsDetail;
                            _goodsId = _goods.detail.id;
                            Log.e("_goodsId", _goodsId + "");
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
     * evaluates may be null and is handed to the adapter as it is.
     */
    private void initCommentData(List<GoodsDetailModle.Evaluate> evaluates) {
        _commentAdapter = new GoodsCommentListAdapter(getActivity(), evaluates);
        _lv_comment.setAdapter(_commentAdapter);
        _commentAdapter.notifyDataSetChanged();
    }

    /**
     * Lets setData scroll to the top only on the first load shown, so later reloads keep the
     * scroll position.
     */
    private boolean firstShow = true;

    /**
     * Remembering the model lets onResume put it back into the static _goods. initData runs first,
     * and its noStock report is then replaced by the stock check at the end of this method.
     */
    private void setData(GoodsDetailModle goodsDetail) {

        _shownGoods = goodsDetail;
        initData(goodsDetail.detail);

        if (goodsDetail != null && goodsDetail.attributes != null) {
            // Lists every checked value name of every attribute, each followed by two spaces, e.g.
            // "Red  L  ".
            String choosedStr = "";
            for (int i = 0; i < goodsDetail.attributes.size(); i++) {

                if (goodsDetail.attributes.get(i).values != null) {
                    for (int j = 0; j < goodsDetail.attributes.get(i).values.size(); j++) {
                        if (goodsDetail.attributes.get(i).values.get(j).checked) {
                            choosedStr = choosedStr + goodsDetail.attributes.get(i).values.get(j).valueName + "  ";
                        }
                    }
                }
            }
            _tv_choosed.setText(choosedStr);
        } else {
            initAttributeData(null);
        }

        if (goodsDetail != null && goodsDetail.evaluates != null) {
            initCommentData(goodsDetail.evaluates);
        } else {
            initCommentData(null);
        }


        // 注意事项
        if (goodsDetail.serviceItems != null && goodsDetail.serviceItems.size() > 0) {
            // Joins service item names with four spaces; trim drops the trailing gap.
            String serviceStr = "";
            for (int i = 0; i < goodsDetail.serviceItems.size(); i++) {
                serviceStr = serviceStr + goodsDetail.serviceItems.get(i).itemName + "    ";
            }
            serviceStr = serviceStr.trim();
            _tv_remind.setText(serviceStr);
        } else {
            _tv_remind.setText("");
        }

        // Without images the pager stays in the layout but is made invisible.
        if (goodsDetail != null && goodsDetail.images != null) {
            _viewPager.setVisibility(View.VISIBLE);
            updateViewPager(goodsDetail.images);
        } else {
            _viewPager.setVisibility(View.INVISIBLE);
        }

        // Decides the final stock report in order: productStatus 3 calls outOfStock, a null or 0
        // vendor id shows 无货 with STOCK_NOVENDER, a missing or non-positive stock reports
        // STOCK_NOSTOCK, and otherwise the stock becomes the add-button limit and the goods are
        // reported available.
        if (listener != null && goodsDetail.detail != null) {
            if (goodsDetail.detail.productStatus == 3) {
                listener.outOfStock(_goodsId);
            } else if ((goodsDetail.detail.vendorId == null || goodsDetail.detail.vendorId == 0)) {
                _tv_stock.setText("无货");
                listener.noStock(true, STOCK_NOVENDER);
            } else if ((goodsDetail.detail.stock == null || goodsDetail.detail.stock <= 0)) {
                _tv_stock.setText("门店库存：" + "0 ");
                listener.noStock(true, STOCK_NOSTOCK);
            } else {
                _stock = goodsDetail.detail.stock;
                _tv_stock.setText("门店库存：" + goodsDetail.detail.stock);
                listener.noStock(false, -1);

            }
        }

        if (firstShow) {
            firstShow = false;
            _sv_content.smoothScrollTo(0, 0);
        }

    }

    // 注册BoradCast
    private void registeRecevier() {
        // Drops an earlier registration first; unregisterReceiver removes all filters of a
        // receiver, so one call undoes both registrations below.
        if (myBoradCastRecevier != null) {
            getActivity().unregisterReceiver(myBoradCastRecevier);
        }
        myBoradCastRecevier = new MyBoradCastRecevier();
        // The same receiver is registered once per action, so onReceive gets both address changes
        // and address edits.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CHANGE_ADDRESS);
        IntentFilter editFilter = new IntentFilter();
        editFilter.addAction(com.norbetro.uitls.Constants.ADDRESS_EDIT);
        //注册广播
        getActivity().registerReceiver(myBoradCastRecevier, filter);
        getActivity().registerReceiver(myBoradCastRecevier, editFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another instance may have replaced the shared static _goods while this one was hidden;
        // this puts back the model this instance shows.
        if (_shownGoods != null) {
            _goods = _shownGoods;
        }
    }

    @Override
    public void onDestroy() {
        // 销毁订阅的消息
        if (myBoradCastRecevier != null) {
            // One call removes both address registrations made in registeRecevier.
            getActivity().unregisterReceiver(myBoradCastRecevier);
        }
        super.onDestroy();
    }

    /**
     * 地址变更或编辑后重新获取商品
     */
    class MyBoradCastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An address change reloads the current goods by id and rewrites the address text; it
            // is ignored while no saved address exists.
            if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) {

                if (ApplicationEx.address != null) {

                    // As in onCreateView, the id is saved, set to -1 after the request starts, and
                    // restored on failure if it is still -1.
                    final int requestedGoodsId = _goodsId;
                    getGoodsDetail(_goodsId, new DataRequestListener() {
                        @Override
                        public void onSuccess(GoodsDetailModle goodsDetail) {
                            _goods = goodsDetail;
                            _goodsId = _goods.detail.id;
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


                    _goodsId = -1;
                    if (listener != null) {
                        listener.noStock(true, STOCK_NOVENDER);
                    }
                    // Builds the same text as the first branch of initAddreass.
                    String addressString = ApplicationEx.address.pcaDetail;
                    if (!TextUtils.isEmpty(ApplicationEx.address.address)) {
                        addressString += ApplicationEx.address.address;
                    }
                    if (!TextUtils.isEmpty(ApplicationEx.address.furtherAddress)) {
                        addressString += ApplicationEx.address.furtherAddress;
                    }
                    _tv_address.setText(addressString);
                }
            } else if (intent.getAction().equals(com.norbetro.uitls.Constants.ADDRESS_EDIT)) {
                // An edit refreshes the address text and reloads with the current id without
                // marking it -1 first.
                initAddreass();
                getGoodsDetail(_goodsId, new DataRequestListener() {
                    @Override
                    public void onSuccess(GoodsDetailModle goodsDetail) {
                        _goods = goodsDetail;
                        _goodsId = _goods.detail.id;
                        setData(_goods);
                    }

                    @Override
                    public void onFailure() {
                        if (listener != null) {
                            listener.noStock(true, STOCK_NOVENDER);
                        }
                    }
                });

            }
        }
    }

    /**
     * 选择门店后更新门店和库存
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so results from both launches that use request code 196
        // arrive here; the "store" extra's id, name and stock are written into _goods.detail.
        if (resultCode == Activity.RESULT_OK) {
            if (_goods != null) {

                Bundle extras = data.getExtras();
                StoreModle modle = (StoreModle) extras
                        .getSerializable("store");

                _goods.detail.vendorId = modle.id;
                _goods.detail.vendorName = modle.vendorName;
                _goods.detail.stock = modle.stock;
                _tv_vendor_address.setText(_goods.detail.vendorName + "");

                // Same stock rule as initData: a nonzero stock caps the quantity and sets the add
                // limit, otherwise the limit is 0 and STOCK_NOSTOCK is reported.
                if (modle.stock != null && modle.stock != 0) {
                    int count = Integer
                            .parseInt(_tv_count.getText().toString());
                    _stock = modle.stock;
                    if (modle.stock < count) {
                        _tv_count.setText(modle.stock + "");
                        GoodsDetailActivity._goodsCount = modle.stock;
                    }
                    _tv_stock.setText("门店库存：" + modle.stock);
                    listener.noStock(false, -1);
                } else {
                    _stock = 0;
                    _tv_stock.setText("门店库存：" + 0);
                    listener.noStock(true, STOCK_NOSTOCK);
                }
            }
        }
        // super runs after the store update.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
