/*
 * Base fragment for the home page that gathers one-line navigation helpers, each building an
 * explicit intent for a target activity and starting it through the fragment. Only the
 * goods-detail helper passes data; every other helper starts its screen with an empty intent. The
 * context argument serves only to build the intent, so the fragment must be attached when any
 * helper runs.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.AftermarketActivity;
import com.norbetro.activity.CarrierServicesActivity;
import com.norbetro.activity.ContractPhoneActivity;
import com.norbetro.activity.FeedBackActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MessageListActivity;
import com.norbetro.activity.NearbyStoresActivity;
import com.norbetro.activity.RechargeActivity;
import com.norbetro.activity.SearchActivity;
import com.norbetro.fragment.BaseFragment;

/**
 * 首页界面
 */
public abstract class HomePageFragmentControler extends BaseFragment {


    /**
     * No-op; clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    public void gotoLoginActvity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    public void gotoSearchActvity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
    }

    public void gotoNearbyStoresActvity(Context context) {
        Intent intent = new Intent(context, NearbyStoresActivity.class);
        startActivity(intent);
    }

    public void gotoAddressedActvity(Context context) {
        Intent intent = new Intent(context, AddressesActivity.class);
        startActivity(intent);
    }

    public void gotoFeedBackActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        startActivity(intent);
    }

    public void gotoRechargeActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the same intent as gotoSearchActvity, so both methods open the search screen
     * identically.
     */
    public void gotoSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
    }
    public void gotoMessageListActivity(Context context){
        Intent intent=new Intent(context,MessageListActivity.class);
        startActivity(intent);
    }
    /**
     * The id travels as an int extra under the "goodsId" key; the detail screen must read it with
     * that key and type.
     */
    public void gotoGoodsDetailPage(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        startActivity(intent);
    }

    public void gotoCarrierServicesActivity(Context context) {
        Intent intent=new Intent(context,CarrierServicesActivity.class);
        startActivity(intent);
    }

    public void gotoContractPhoneActivity(Context context) {
        Intent intent=new Intent(context,ContractPhoneActivity.class);
        startActivity(intent);
    }

    public void gotoAftermarketActivity(Context context) {
        Intent intent = new Intent(context, AftermarketActivity.class);
        startActivity(intent);
    }
}
