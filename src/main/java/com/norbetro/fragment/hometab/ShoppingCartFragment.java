/*
 * Shows the user's shopping cart as an expandable list grouped by shop, with a running total price
 * and item count, and switches between a checkout mode and an edit mode for deleting items. On
 * each resume the cart is fetched from the server, every shop and entry is reset to unchecked with
 * zero totals, and a new adapter is built from the result. Selection changes made inside the
 * adapter arrive as EventBus events on the main thread, and updataCounts then re-sums the checked
 * entries from the adapter's list. The static pageState is handed to the adapter and decides
 * whether totals count price or only quantity. EventBus registration happens in onCreateView and
 * is undone in onDestroy.
 */
package com.norbetro.fragment.hometab;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespShoppingCart;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.DeleteCarts;
import com.norbetro.bean.request.OrderConfirmRequestModle;
import com.norbetro.bean.request.UserId;
import com.norbetro.controler.fragmentcontroller.ShoppingCartFragmentControler;
import com.norbetro.shop.CBoxAllChoose;
import com.norbetro.shop.DeleteForZongShu;
import com.norbetro.shop.ExpandableListViewAdapter;
import com.norbetro.shop.ICountPriceImpl;
import com.norbetro.shop.PayForTotalMoney;
import com.norbetro.shop.PayForZongShu;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited controller for netRequestHaveToken, the gson field and
 * gotoSettlementActivity.
 */
public class ShoppingCartFragment extends ShoppingCartFragmentControler implements AdapterView.OnItemClickListener {

    protected static final String TAG = "ShoppingCartFragment";

    private TextView tv_totleprice, tv_pay;
    private LinearLayout ll_pay;
    private RelativeLayout rl_caculate, rl_delete, rl_left, rl_right;
    private TextView tv_title;
    private TextView tv_right;
    private CheckBox cball_choose;
    private CheckBox cb_all_delete;
    private TextView tv_delete_num;
    public final static int PAGE_NORMAL = 0;
    /**
     * Static and public, so one value is shared by every instance; onCreateView resets it to
     * normal, the edit toggle flips it, and updataCounts reads it to choose how to count.
     */
    public static int pageState = PAGE_NORMAL;

    public final static int PAGE_EDIT = 1;

    public static Handler mHandler;

    /**
     * Stays null until the first successful cart response, which is why the click handlers check
     * it before use.
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    private ExpandableListView expand_lv;
    private ICountPriceImpl mICountPriceImpl;
    private RespShoppingCart cart;
    /**
     * Running price total and quantity total; updataCounts rebuilds both from scratch rather than
     * adjusting them incrementally.
     */
    private double ZONGJINE = 0f;
    private int ZONGSHU = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_shoppingcart, null);

        // The guard avoids registering twice when the view is recreated while the fragment
        // instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh view always starts in normal mode, matching the edit label that initLocalData
        // sets.
        pageState = PAGE_NORMAL;
        initView(v);
        initLocalData(v);
        return v;
    }

    @Override
    public void onResume() {
        // Refetching on every resume keeps the list current after leaving the page, but it also
        // discards any selection the user had made.
        initNetData();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initNetData() {


        UserId obj = new UserId();
        // With no logged-in user the request is still sent, with userId left at its default.
        if (ApplicationEx.getInstance().user != null) {
            obj.userId = ApplicationEx.getInstance().user.userId;
        }
        netRequestHaveToken("http://203.0.113.10:9102/cart/list.htm", obj, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {
            	
                // Only a successful response touches the screen; on failure the previous list and
                // totals stay as they were.
                if (serviceResult.isOk()) {
                    // Totals, count labels and the select-all box are cleared first because the
                    // new list starts with nothing selected.
                    ZONGJINE = 0f;
                    setTotlePrice(ZONGJINE);
                    ZONGSHU = 0;
                    setNum(ZONGSHU);
                    tv_delete_num.setText("("+ZONGSHU+")");
                    cball_choose.setChecked(false);
                	gson = new Gson();
                	cart = gson.fromJson(serviceResult.mobileBodyStr,
							RespShoppingCart.class);
                    // When vendorCarts is null the loop is skipped and setData still receives the
                    // null list.
                    if(cart.vendorCarts!=null){
                    for (int i = 0; i < cart.vendorCarts.size(); i++) {

                        // Server-sent selection state and totals are overwritten so that every
                        // shop and every entry starts unchecked with zero species and price.
                        cart.vendorCarts.get(i).isChecked = false;
                        cart.vendorCarts.get(i).goodsspecies=0;
                        cart.vendorCarts.get(i).shopTotelPrice=0.0;
                        List<RespShoppingCart.Shop.Cart> mCartList = cart.vendorCarts.get(i).carts;
                        for (int j = 0; j < mCartList.size(); j++) {
                            mCartList.get(j).isChecked=false;
                            mCartList.get(j).goodsspecies=0;
                            mCartList.get(j).goodsTotalPrice=0.0;
                        }
                    }
                    }
                    setData(cart.vendorCarts);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        }, false);
    }


    /**
     * A new adapter is built on every call and given the current pageState, so refreshing while in
     * edit mode keeps the edit layout.
     */
    protected void setData(List<RespShoppingCart.Shop> list) {
        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), list, pageState);
        expand_lv.setAdapter(expandableListViewAdapter);
        // Before any group is expanded, getCount equals the number of groups, so the loop expands
        // each shop exactly once.
        int count = expand_lv.getCount();
        for (int i = 0; i < count; i++) {
            expand_lv.expandGroup(i);
        }
        // Returning true consumes the click, so shops can never be collapsed by tapping their
        // header.
        expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void initView(View v) {
        rl_left = (RelativeLayout) v.findViewById(R.id.rl_left);
        ll_pay = (LinearLayout) v.findViewById(R.id.ll_pay);
        rl_caculate = (RelativeLayout) v.findViewById(R.id.rl_caculate);
        rl_delete = (RelativeLayout) v.findViewById(R.id.rl_delete);
        rl_right = (RelativeLayout) v.findViewById(R.id.rl_right);
        rl_left.setVisibility(View.INVISIBLE);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_right = (TextView) v.findViewById(R.id.tv_right);
        tv_totleprice = (TextView) v.findViewById(R.id.tv_totleprice);
        // The view bound to tv_pay shows the item count on the pay button, not a price.
        tv_pay = (TextView) v.findViewById(R.id.tv_totel_num);
        cball_choose = (CheckBox) v.findViewById(R.id.iv_select_caculate);
        cb_all_delete = (CheckBox) v.findViewById(R.id.cb_all_delete);
        tv_delete_num = (TextView) v.findViewById(R.id.tv_delete_num);
        expand_lv = (ExpandableListView) v.findViewById(R.id.expand_lv);
        expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Select-all for checkout mode: both totals are zeroed, then either every item is marked
        // and ICountPriceImpl is called once per shop index, or every item is cleared, before the
        // labels are redrawn.
        cball_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListViewAdapter == null) {
                    return;
                }
                ZONGJINE = 0;
                ZONGSHU = 0;
                if (cball_choose.isChecked()) {
                    allTrue();
                    mICountPriceImpl = new ICountPriceImpl(expandableListViewAdapter);
                    // setShopBeanNum() is evaluated again on each pass as the loop bound.
                    for (int i = 0; i < mICountPriceImpl.setShopBeanNum(); i++) {
                        mICountPriceImpl.setChooseShopBeanPrice(i);
                    }
                } else {
                    allFalse();
                }
                // Here ZONGSHU holds the number of entries added by allTrue, not their quantities;
                // for two shops with 3 and 2 entries it shows (5).
                tv_pay.setText("(" + ZONGSHU + ")");
                tv_totleprice.setText("合计:" + String.format("%.2f", ZONGJINE));
                expandableListViewAdapter.notifyDataSetChanged();

            }
        });
        // Select-all for edit mode: only the count is reset and shown, and it does nothing when
        // the list is empty.
        cb_all_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListViewAdapter != null && expandableListViewAdapter.getGroupCount() > 0) {
                    ZONGSHU = 0;
                    if (cb_all_delete.isChecked()) {
                        allTrue();
                        mICountPriceImpl = new ICountPriceImpl(expandableListViewAdapter);
                        for (int i = 0; i < mICountPriceImpl.setShopBeanNum(); i++) {
                            mICountPriceImpl.setChooseShopBeanPrice(i);
                        }
                    } else {
                        allFalse();
                    }
                    tv_delete_num.setText(("(" + ZONGSHU + ")"));
                    expandableListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListViewAdapter != null) {
                    deleteCart();
                }
            }
        });
        // The label text itself serves as the mode flag; any text other than the edit label is
        // treated as leaving edit mode.
        rl_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_right.getText().toString().equals("编辑")) {
                    pageState = PAGE_EDIT;
                    tv_right.setText("完成");
                    rl_caculate.setVisibility(View.GONE);
                    rl_delete.setVisibility(View.VISIBLE);

                    // Switching modes clears all selection and totals through shift, so checkout
                    // choices never carry into delete mode or back.
                    shift(2);
                    if (expandableListViewAdapter != null) {
                        expandableListViewAdapter.setPageState(pageState);
                        expandableListViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    pageState = PAGE_NORMAL;
                    tv_right.setText("编辑");
                    rl_caculate.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.GONE);

                    shift(1);
                    if (expandableListViewAdapter != null) {
                        expandableListViewAdapter.setPageState(pageState);
                        expandableListViewAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Checkout only proceeds when the adapter reports at least one selected cart id; the ids
        // and the adapter's shop id go into the confirm request.
        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListViewAdapter != null && expandableListViewAdapter.getGroupCount() > 0) {
				
                    {
                        Integer[] cartIds = expandableListViewAdapter.getSelectedCartIds();
                        if (cartIds != null && cartIds.length > 0) {

                            OrderConfirmRequestModle orderConfirm = new OrderConfirmRequestModle();
                            orderConfirm.cartIds = cartIds;
                            orderConfirm.vendorId = expandableListViewAdapter.getShopId();
                            gotoSettlementActivity(getActivity(), orderConfirm);
                        } else {
                            Utils.showToast(getActivity(), "请至少选择一件商品");
                        }
                    }
                }
            }
        });
    }

    // Resets the selection and totals whenever the page mode is switched
    private void shift(int type) {
        // Without a loaded list there is nothing to reset, so the labels are left untouched.
        if (expandableListViewAdapter != null) {
            expandableListViewAdapter.init();
            ZONGJINE = 0.00;
            setTotlePrice(ZONGJINE);
            ZONGSHU = 0;
            setNum(ZONGSHU);
            tv_delete_num.setText("(" + ZONGSHU + ")");
            cball_choose.setChecked(false);
            cb_all_delete.setChecked(false);
        }
    }

    /**
     * Marks every shop and entry checked, sets each shop's goodsspecies to its entry count, and
     * adds those counts to ZONGSHU, so callers must zero ZONGSHU first.
     */
    public void allTrue() {
        if (expandableListViewAdapter != null && expandableListViewAdapter.getmList() != null) {
            for (int i = 0; i < expandableListViewAdapter.getmList().size(); i++) {
                expandableListViewAdapter.getmList().get(i).isChecked = true;
                expandableListViewAdapter.getmList().get(i).goodsspecies = expandableListViewAdapter.getmList().get(i).carts.size();
                ZONGSHU = ZONGSHU + expandableListViewAdapter.getmList().get(i).carts.size();
                for (int j = 0; j < expandableListViewAdapter.getmList().get(i).carts.size(); j++) {
                    expandableListViewAdapter.getmList().get(i).carts.get(j).isChecked = true;
                }
            }
        }
    }

    /**
     * Only clears flags and goodsspecies; it leaves ZONGSHU alone and dereferences the adapter
     * directly, so callers check the adapter and zero the count themselves.
     */
    public void allFalse() {
        for (int i = 0; i < expandableListViewAdapter.getmList().size(); i++) {
            expandableListViewAdapter.getmList().get(i).isChecked = false;
            expandableListViewAdapter.getmList().get(i).goodsspecies = 0;
            for (int j = 0; j < expandableListViewAdapter.getmList().get(i).carts.size(); j++) {
                expandableListViewAdapter.getmList().get(i).carts.get(j).isChecked = false;
            }
        }
    }

    private void initLocalData(View v) {
        tv_title.setText("购物车");
        tv_right.setText("编辑");
        tv_right.setTextColor(getResources().getColor(R.color.text_blue));
    }
    /**
     * Events are posted from elsewhere; the MainThread variant runs on the UI thread, so the text
     * views can be updated directly.
     */
    public void onEventMainThread(DeleteForZongShu deleteForZongShu){
        Log.e("DeleteForZongShu","DeleteForZongShu");
        updataCounts();

    }
    public void onEventMainThread(PayForZongShu payForZongShu) {
        updataCounts();

    }
    /**
     * Sums buyNum over checked entries in every shop. In edit mode every checked entry counts
     * toward the quantity and no price is added. In normal mode an entry counts only if stockNum
     * is positive and productStatus is null or not 3, adding nowPrice times buyNum. Example:
     * checked A with nowPrice 12.5 and buyNum 2, and checked B with stockNum 0 and buyNum 1, give
     * 25.00 and (2) in normal mode, but (3) in edit mode.
     */
    private void updataCounts() {
        ZONGJINE=0.00;
        ZONGSHU=0;
        for (int i = 0; i < expandableListViewAdapter.getmList().size(); i++) {
            for (int j = 0; j < expandableListViewAdapter.getmList().get(i).carts.size(); j++) {
                if (expandableListViewAdapter.getmList().get(i).carts.get(j).isChecked) {
                    if (pageState == PAGE_EDIT) {
                        ZONGSHU = (ZONGSHU + expandableListViewAdapter.getmList().get(i).carts.get(j).buyNum);
                    } else {
                        if (expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum!=null&&expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum>0) {
                            if (expandableListViewAdapter.getmList().get(i).carts.get(j).productStatus==null||expandableListViewAdapter.getmList().get(i).carts.get(j).productStatus!=3) {
                                ZONGJINE = ZONGJINE + (expandableListViewAdapter.getmList().get(i).carts.get(j).nowPrice) * (expandableListViewAdapter.getmList().get(i).carts.get(j).buyNum);
                                Log.e("count", expandableListViewAdapter.getmList().get(i).carts.get(j).buyNum+"");
                                ZONGSHU = (ZONGSHU + expandableListViewAdapter.getmList().get(i).carts.get(j).buyNum);
                            }
                        }
                    }
                }
            }

        }

        // The price label shows the absolute value, and both count labels receive the same number.
        tv_totleprice.setText("合计:" + String.format("%.2f", Math.abs(ZONGJINE)));
        tv_pay.setText("(" + ZONGSHU + ")");
        tv_delete_num.setText(("(" + ZONGSHU + ")"));

    }
    public void onEventMainThread(PayForTotalMoney payForTotalMoney) {
        Log.e("onEventMainThread", "onEventMainThread");
        updataCounts();

    }

    /**
     * setChecked does not fire the OnClickListeners, so syncing both boxes here never triggers the
     * select-all logic.
     */
    public void onEventMainThread(CBoxAllChoose cBoxAllChoose) {
        cball_choose.setChecked(cBoxAllChoose.isB());
        cb_all_delete.setChecked(cBoxAllChoose.isB());

    }

    /**
     * The Double parameter is unboxed for Math.abs, so a null price would throw.
     */
    public void setTotlePrice(Double price) {
        tv_totleprice.setText("合计:" + String.format("%.2f", Math.abs(price)));
    }

    public void setNum(int num) {
        tv_pay.setText("(" + num + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Collects the cartId of every checked entry across all shops, warns when none are chosen,
     * otherwise asks for confirmation and sends one batch delete.
     */
    protected void deleteCart() {




        ArrayList<Integer> ld = new ArrayList<Integer>();
        List<RespShoppingCart.Shop> slist;
        List<RespShoppingCart.Shop.Cart> carts;
        int i, j;
        if (expandableListViewAdapter == null) {
        	
        } else if ((slist = expandableListViewAdapter.getmList()) == null || slist.size() <= 0) {
            
        } else {
            for (i = 0; i < slist.size(); i++) {
                carts = slist.get(i).carts;
                for (j = 0; j < carts.size(); j++) {
                    if (carts.get(j).isChecked) {
                        ld.add(carts.get(j).cartId);
                    }
                }
            }
        }

        // Copied into a final variable so the anonymous dialog and request callbacks can capture
        // the list.
        final ArrayList<Integer> ids = ld;

        if (ids == null || ids.size() == 0) {
            Toast.makeText(this.getActivity(), "请选择要删除的商品", Toast.LENGTH_LONG).show();
        } else
            DialogUtils.showCartDeleteDialog(this.getActivity(), "提醒", "确定要移除此商品", true, new DialogUtils.ConfirmListener() {

                @Override
                public void confirmClick() {
                    DeleteCarts obj = new DeleteCarts();
                    obj.cartIds = ids;

                    netRequestHaveToken("http://203.0.113.10:9102/cart/banchdelete.htm", obj, new RequestUtils.DataCallback() {
                        @Override
                        public void processData(Response serviceResult) throws Exception {
                            // On success the cart is refetched, which resets the list and totals,
                            // and the edit-mode box and count are cleared right away.
                            if (serviceResult.isOk()) {
                                initNetData();
                                cb_all_delete.setChecked(false);
                                tv_delete_num.setText("(0)");

                                ids.clear();
                            } else {
                                // A failed delete shows the server's message only when one was
                                // provided; otherwise it fails silently.
                                if (!TextUtils.isEmpty(serviceResult.mobileHead.message)) {
                                    Toast.makeText(getActivity(), serviceResult.mobileHead.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                        }
                    }, true);
                }
            });

    }
}
