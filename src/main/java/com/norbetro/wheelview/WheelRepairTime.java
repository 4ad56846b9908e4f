/*
 * Builds a year/month/day picker from three wheels inside a given view, and keeps three labels and
 * EventBus subscribers in step with the wheels. initDateTimePicker must run first. It finds and
 * fills the wheels, moves them to today, publishes the starting values, and only then attaches
 * listeners. Turning the year or the month rebuilds the day wheel for that month's length. Every
 * change goes through show, which sets a label and posts a SendTime. getTime reads the three
 * wheels back as one string.
 */
package com.norbetro.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.SendTime;
import com.norbetro.uitls.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 年、月、日三个滚轮的日期选择（生日、维修时间），初始为今天。
 * view 内需有 WheelView1：wheel_year、wheel_month、wheel_day。
 * 选中值变化时写到 tv_year / tv_month / tv_day，并在 EventBus 上发出 SendTime（temp 1 年、2 月、3 日），
 * 如 MineFragment 据此刷新同样的标签。
 */
public class WheelRepairTime {

	/**
	 * The year wheel holds one item per year from START_YEAR to END_YEAR inclusive, so item index
	 * plus START_YEAR is the year; item 95 is 1995.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

	private Context context;
	private View view;
	private TextView tv_year;
	private TextView tv_month;
	private TextView tv_day;
	private WheelView1 wv_year;
	private WheelView1 wv_month;
	private WheelView1 wv_day;

	public WheelRepairTime(Context context, View view, TextView tv_year, TextView tv_month, TextView tv_day) {
		this.context = context;
		this.view = view;
		this.tv_year = tv_year;
		this.tv_month = tv_month;
		this.tv_day = tv_day;
	}

	/**
	 * Pads 0–9 with a leading zero: 5 gives "05", while 12 stays "12".
	 */
	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Inclusive at both ends, so numbers(1, 12, true) gives twelve items, "01" to "12".
	 */
	private static List<String> numbers(int from, int to, boolean twoDigits) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(twoDigits ? twoDigits(i) : "" + i);
		}
		return list;
	}

	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int textSize = DensityUtils.sp2px(context, 18);

		wv_year = (WheelView1) view.findViewById(R.id.wheel_year);
		wv_year.setAdapter(new StringWheelAdapter(numbers(START_YEAR, END_YEAR, false)));
		wv_year.setCyclic(false);
		// No listener is attached yet, so these setCurrentItem calls notify nobody and the show
		// calls below publish the starting values. A year outside the range leaves the item
		// unchanged, because the year wheel is not cyclic.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_year.TEXT_SIZE = textSize;

		wv_month = (WheelView1) view.findViewById(R.id.wheel_month);
		wv_month.setAdapter(new StringWheelAdapter(numbers(1, 12, true)));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month - 1);
		wv_month.TEXT_SIZE = textSize;

		wv_day = (WheelView1) view.findViewById(R.id.wheel_day);
		// getDaysOfMonth reads the year and month wheels, so it must run after both are
		// positioned; it sizes the day wheel for the current month.
		wv_day.setAdapter(new StringWheelAdapter(numbers(1, getDaysOfMonth(), true)));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);
		wv_day.TEXT_SIZE = textSize;

		showYear();
		showMonth();
		showDay();

		wv_year.addChangingListener(new OnWheelChangedListener1() {
			@Override
			public void onChanged(WheelView1 wheel, int oldValue, int newValue) {
				showYear();
				updateDays();
			}
		});
		wv_month.addChangingListener(new OnWheelChangedListener1() {
			@Override
			public void onChanged(WheelView1 wheel, int oldValue, int newValue) {
				showMonth();
				updateDays();
			}
		});
		wv_day.addChangingListener(new OnWheelChangedListener1() {
			@Override
			public void onChanged(WheelView1 wheel, int oldValue, int newValue) {
				showDay();
			}
		});
	}

	/**
	 * 选中的日期，yyyy-MM-dd，例如 "1990-05-03"
	 */
	public String getTime() {
		return (START_YEAR + wv_year.getCurrentItem()) + "-" + twoDigits(wv_month.getCurrentItem() + 1)
				+ "-" + twoDigits(wv_day.getCurrentItem() + 1);
	}

	/**
	 * Calendar months count from 0, which matches the month wheel's item index, so the index is
	 * passed as is. clear() drops the current time fields, and day 1 keeps set() from rolling into
	 * another month. Year item 96 with month item 1 (February 1996) gives 29.
	 */
	private int getDaysOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 年或月变了：日滚轮换成该月的天数，超出的日改为该月最后一天
	 */
	private void updateDays() {
		int days = getDaysOfMonth();
		wv_day.setAdapter(new StringWheelAdapter(numbers(1, days, true)));
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
		// setViewAdapter already pulls a day past the new count back to the last item without
		// notifying listeners, so this call is what republishes the day. Day item 30 (the 31st)
		// moved into a 30-day month ends on item 29, shown as "30".
		showDay();
	}

	private void showYear() {
		show(tv_year, "" + (START_YEAR + wv_year.getCurrentItem()), 1);
	}

	private void showMonth() {
		show(tv_month, twoDigits(wv_month.getCurrentItem() + 1), 2);
	}

	private void showDay() {
		show(tv_day, twoDigits(wv_day.getCurrentItem() + 1), 3);
	}

	private void show(TextView textView, String msg, int temp) {
		textView.setText(msg);
		EventBus.getDefault().post(new SendTime(msg, temp));
	}
}
