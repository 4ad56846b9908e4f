/*
 * Fills the account screen with the user's name, location and rank plus badge counts for the order
 * lists, and sends taps on its rows to matching screens through navigation helpers inherited from
 * MineFragmentControler. onCreateView binds the views, registers with EventBus and wires the rows
 * to onClick. onResume refreshes the user details and, for a logged-in user, requests order counts
 * through getDatas and hands them to initCountViews. A date picker popup built by showTimeDialog
 * keeps its year, month and day labels in fields, which onEventMainThread rewrites when SendTime
 * events arrive.
 */
package com.norbetro.fragment.hometab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderCounts;
import com.norbetro.bean.SendTime;
import com.norbetro.bean.request.UserId;
import com.norbetro.controler.fragmentcontroller.MineFragmentControler;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.LocationUtils;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.wheelview.WheelRepairTime;

import de.greenrobot.event.EventBus;

public class MineFragment extends MineFragmentControler {
	private RelativeLayout _rl_booking;
	private RelativeLayout _rl_order;
	private TextView _tv_bookingcount;
	private ImageView _iv_userIcon;

	private TextView _tv_curruntlocation;
	private RelativeLayout _rl_userInfo;

	private LinearLayout _ll_userinfo;
	private LinearLayout _ll_deliveryaddress;
	private LinearLayout _ll_intergrate;
	private LinearLayout _ll_preferential;
	private LinearLayout _ll_comlaint;
	private LinearLayout _ll_editpwd;
	private LinearLayout _ll_logout;
	private TextView _tv_rank;
	private LinearLayout _ll_canleBind;
	private TextView _tv_name;

	private RelativeLayout _rl_waitpay;
	private TextView _tv_waitpay_count;
	private RelativeLayout _rl_waitget;
	private TextView _tv_waitget_count;
	private RelativeLayout _rl_waitcomment;
	private TextView _tv_waitcomment_count;
	private RelativeLayout _rl_retrun;
	private TextView _tv_returndCount;
	private RelativeLayout _rl_carries;
	private RelativeLayout _rl_service;
	private TextView _tv_service_count;
	private ScrollView scroll_repair;
	private PopupWindow popupWindow;
	/**
	 * Bound only by showTimeDialog, so they stay null until that popup has been built;
	 * onEventMainThread writes into them.
	 */
	private TextView tv_year;
	private TextView tv_month;
	private TextView tv_day;
	private TextView _tv_maintain_count;
	private WheelRepairTime wheel;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration lets EventBus find onEventMainThread by its name and deliver SendTime
		// events to it on the main thread.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.f_mine, null);
		scroll_repair= (ScrollView) view.findViewById(R.id.scroll_repair);
		_iv_userIcon = (ImageView) view.findViewById(R.id.iv_userIcon);
		_tv_curruntlocation = (TextView) view.findViewById(R.id.tv_curruntlocation);
		_tv_rank = (TextView) view.findViewById(R.id.tv_rank);

		_tv_bookingcount = (TextView) view.findViewById(R.id.tv_bookingcount);
		_tv_waitpay_count = (TextView) view.findViewById(R.id.tv_waitpay_count);
		_tv_waitget_count = (TextView) view.findViewById(R.id.tv_waitget_count);
		_tv_waitcomment_count = (TextView) view.findViewById(R.id.tv_waitcomment_count);
		_tv_returndCount = (TextView) view.findViewById(R.id.tv_returndCount);
		_tv_service_count = (TextView) view.findViewById(R.id.tv_service_count);

		_tv_name = (TextView) view.findViewById(R.id.tv_name);

		_rl_booking = (RelativeLayout) view.findViewById(R.id.rl_booking);
		_rl_waitpay = (RelativeLayout) view.findViewById(R.id.rl_waitpay);
		_rl_waitget = (RelativeLayout) view.findViewById(R.id.rl_waitget);
		_rl_waitcomment = (RelativeLayout) view.findViewById(R.id.rl_waitcomment);
		_rl_service = (RelativeLayout) view.findViewById(R.id.rl_service);
		_rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);

		_rl_userInfo = (RelativeLayout) view.findViewById(R.id.rl_userInfo);
		_rl_retrun = (RelativeLayout) view.findViewById(R.id.rl_retrun);
		_rl_carries = (RelativeLayout) view.findViewById(R.id.rl_carries);

		_ll_canleBind = (LinearLayout) view.findViewById(R.id.ll_canleBind);
		_ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout);

		_ll_userinfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
		_ll_deliveryaddress = (LinearLayout) view.findViewById(R.id.ll_deliveryaddress);
		_ll_intergrate = (LinearLayout) view.findViewById(R.id.ll_intergrate);
		_ll_preferential = (LinearLayout) view.findViewById(R.id.ll_preferential);
		_ll_comlaint = (LinearLayout) view.findViewById(R.id.ll_comlaint);
		_ll_editpwd = (LinearLayout) view.findViewById(R.id.ll_editpwd);

		// Every clickable row uses this fragment as its listener, so all taps arrive in onClick.
		_rl_booking.setOnClickListener(this);
		_rl_waitpay.setOnClickListener(this);
		_rl_waitget.setOnClickListener(this);
		_rl_waitcomment.setOnClickListener(this);
		_rl_service.setOnClickListener(this);
		_rl_order.setOnClickListener(this);
		_rl_userInfo.setOnClickListener(this);
		_rl_retrun.setOnClickListener(this);

		_ll_userinfo.setOnClickListener(this);
		_ll_deliveryaddress.setOnClickListener(this);
		_ll_intergrate.setOnClickListener(this);
		_ll_preferential.setOnClickListener(this);
		_ll_comlaint.setOnClickListener(this);
		_ll_editpwd.setOnClickListener(this);
		_ll_logout.setOnClickListener(this);

		_rl_carries.setOnClickListener(this);
		_ll_canleBind.setOnClickListener(this);
		
		// Fills in the name, location and rank immediately. onResume repeats this to pick up
		// changes made in other screens, and asks for the order counters.
		initUserInfo();

		return view;
	}

	@Override
	public void onClick(View v) {
		// The controller's handling runs first, for every view, before the routing below.
		super.onClick(v);
		switch (v.getId()) {
		// The header and the user-info row open the same edit screen.
		case R.id.rl_userInfo:
		case R.id.ll_userinfo:
			gotoEditUserInfoActivity(getActivity());
			break;
		case R.id.ll_deliveryaddress:
			Intent intent = new Intent(getActivity(), AddressesActivity.class);
			// The address screen receives its title through the "title" extra.
			intent.putExtra("title", "收货地址管理");
			startActivity(intent);

			break;
		case R.id.ll_editpwd:
			gotoEditPasswordPage(getActivity());
			break;

		case R.id.ll_canleBind:
			gotoBindAccountListActivity(getActivity());
			break;
		case R.id.ll_intergrate:
			gotoIntegrationPage(getActivity());
			break;
		case R.id.ll_preferential:
			gotoMyDiscountActivity(getActivity());
			break;
		case R.id.ll_comlaint:
			gotoFeedBackPage(getActivity());
			break;

		case R.id.rl_order:
			// The four order rows share one helper and differ only in the number passed: 1 for
			// rl_order, 2 for rl_waitpay, 3 for rl_waitget, 4 for rl_waitcomment.
			gotoMyOrderActivity(1);

			break;
		case R.id.rl_booking:
			gotoBookingOrderListActivity(getActivity());
			break;
		case R.id.rl_waitpay:
			gotoMyOrderActivity(2);

			break;
		case R.id.rl_waitget:
			gotoMyOrderActivity(3);
			break;
		case R.id.rl_waitcomment:
			gotoMyOrderActivity(4);

			break;
		case R.id.rl_service:
			gotoAfterServiceOrderListActivity(getActivity());
			break;

		case R.id.rl_retrun:
			gotoReturnOrderListActivity(getActivity());
			break;
		case R.id.rl_carries:
			gotoCarriesOrderListActivity(getActivity());
			break;

		case R.id.ll_logout:
			// Logout runs only when the dialog calls confirm.
			LoginUtils.showLogoutRemindDialog(getActivity(), new LoginUtils.LogoutListener() {

				@Override
				public void confirm() {
					LoginUtils.logout(getActivity());
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// Without a logged-in user (never logged in, or logged out) the name shows 未登录. A saved
		// address takes priority over the raw location.
		if (ApplicationEx.getInstance().user != null) {
			_tv_name.setText(ApplicationEx.getInstance().user.nickName);
			// Address and location are static fields of ApplicationEx; the address is turned into
			// label text by LocationUtils. With neither set, the location label keeps the text it
			// already had.
			if (ApplicationEx.address != null) {
				_tv_curruntlocation.setText(LocationUtils.getCityAndDirct(getActivity(), ApplicationEx.address));
			} else {
				// Fallback joins the location's city and district with no separator.
				if (ApplicationEx.location != null) {
					// 表示存在location
					_tv_curruntlocation.setText(ApplicationEx.location.getCity() + ApplicationEx.location.getDistrict());
				}
			}
			// Concatenating with an empty string sets the rank as text.
			_tv_rank.setText(ApplicationEx.getInstance().user.rank + "");
		} else {
			// Only the name changes here; rank and location labels keep whatever they showed
			// before.
			_tv_name.setText("未登录");
		}
	}
	
	//表示显示时间选择框
		private void showTimeDialog() {
			// Builds the picker from dialog_return_time and shows it through DialogUtils anchored
			// on scroll_repair; the returned window is kept so the confirm button can close it.
			View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_time, null);
			View timepicker = myView.findViewById(R.id.timePicker);
			tv_year= (TextView) myView.findViewById(R.id.tv_year);
			tv_month= (TextView) myView.findViewById(R.id.tv_month);
			tv_day= (TextView) myView.findViewById(R.id.tv_day);
			TextView dialog_confirm= (TextView) myView.findViewById(R.id.dialog_confirm);
			TextView dialog_cancel= (TextView) myView.findViewById(R.id.dialog_cancel);
			dialog_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the picked time from the wheel, logs it under the TIME tag and closes
					// the popup if it is still showing.
					String time = wheel.getTime();
					 Log.i("TIME", time);
					 if (popupWindow!=null&&popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			dialog_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			// The confirm handler reads wheel only when tapped, so creating it after the listeners
			// is enough; initDateTimePicker runs before the popup appears.
			wheel = new WheelRepairTime(getActivity(), timepicker,tv_year,tv_month,tv_day);
			wheel.initDateTimePicker();
			popupWindow = DialogUtils.showTimeWheel(getActivity(), myView,scroll_repair);
		}

		/**
		 * temp 1 writes the message into the year label, 2 into the month label and any other
		 * value into the day label, so both 3 and 0 reach tv_day.
		 */
		public void onEventMainThread(SendTime event) {
			if (event.getTemp()==1) {
				tv_year.setText(event.getMsg());
			}else if (event.getTemp()==2) {
				tv_month.setText(event.getMsg());
			}else {
				tv_day.setText(event.getMsg());
			}
			
		}
	/**
	 * 初始化订单数量显示
	 * 
	 * @param orderCounts
	 */
	private void initCountViews(OrderCounts orderCounts) {
		// A null OrderCounts changes nothing. Each badge shows its number only when the count is
		// non-null and above zero; bookAmount 5 shows "5", while 0, a negative value or null hides
		// it.
		if (orderCounts != null) {

			// The null test must come first: these fields are compared with null, so they are
			// wrapper objects, and > 0 unboxes them, which throws NullPointerException on null.
			if (orderCounts.bookAmount != null && orderCounts.bookAmount > 0) {
				_tv_bookingcount.setVisibility(View.VISIBLE);
				_tv_bookingcount.setText("" + orderCounts.bookAmount);
			} else {
				_tv_bookingcount.setVisibility(View.GONE);
			}

			if (orderCounts.needPayAmount != null && orderCounts.needPayAmount > 0) {
				_tv_waitpay_count.setVisibility(View.VISIBLE);
				_tv_waitpay_count.setText("" + orderCounts.needPayAmount);
			} else {
				_tv_waitpay_count.setVisibility(View.GONE);
			}

			if (orderCounts.receptAmount != null && orderCounts.receptAmount > 0) {
				_tv_waitget_count.setVisibility(View.VISIBLE);
				_tv_waitget_count.setText("" + orderCounts.receptAmount);
			} else {
				_tv_waitget_count.setVisibility(View.GONE);
			}

			if (orderCounts.commentAmount != null && orderCounts.commentAmount > 0) {
				_tv_waitcomment_count.setVisibility(View.VISIBLE);
				_tv_waitcomment_count.setText("" + orderCounts.commentAmount);
			} else {
				_tv_waitcomment_count.setVisibility(View.GONE);
			}

			if (orderCounts.refundAmount != null && orderCounts.refundAmount > 0) {
				_tv_returndCount.setVisibility(View.VISIBLE);
				_tv_returndCount.setText("" + orderCounts.refundAmount);
			} else {
				_tv_returndCount.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onResume() {
		initUserInfo();
		// The counters follow the user too (another login, orders placed or cancelled in other
		// screens); logged out, no badge shows. The result arrives later, possibly after the view
		// is gone. A failure leaves the badges as they were.
		if (ApplicationEx.getInstance().user == null) {
			// A new OrderCounts, not null, goes through the badge checks, since null would make
			// initCountViews skip every update.
			initCountViews(new OrderCounts());
		} else {
			// onSuccess may receive null, which initCountViews ignores.
			getDatas(new DataRequestListener() {

				@Override
				public void onSuccess(OrderCounts orderCounts) {
					initCountViews(orderCounts);
				}

				@Override
				public void onFailure() {

				}
			}, new UserId());
		}
		// The platform requires super.onResume to be called; here it runs after the request has
		// been started.
		super.onResume();
	}

}
