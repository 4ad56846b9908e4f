/*
 * Drives a two-wheel appointment picker: the date wheel lists today, tomorrow and the day after,
 * dropping today from 18:00 on. The time wheel lists hourly slots from 09:00 to 21:00, with
 * today's slots starting three hours after the current hour. The hour is read once in the
 * constructor, and every today-or-not decision uses it. initDateTimePicker must run before
 * getTime, since it finds the wheels; its listeners copy selections into the two TextViews, and
 * getTime turns the current indices back into a date-time string.
 */
package com.norbetro.wheelview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.uitls.DensityUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelAppointmentTime {

    private static final String TAG = "WheelMain";
    private static int START_YEAR = 1900, END_YEAR = 2100;


    /**
     * Captured once, so a picker left open across an hour boundary keeps offering slots based on
     * the older hour.
     */
    private int hour;//当前的小时数

    private WheelView1 wv_date;
    private WheelView1 wv_time;
    private View view;
    private TextView tv_date;
    private TextView tv_time;
    private Context context;

    public WheelAppointmentTime(Context context, View view, TextView tv_date, TextView tv_time) {
        super();
        this.view = view;
        this.tv_date=tv_date;
        this.tv_time=tv_time;
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        this.context = context;

    }

    public void initDateTimePicker() {

        String day1 = getDateString(0);

        String day2 = getDateString(1);

        String day3 = getDateString(2);

        List<String> dates = new ArrayList<>();
        // The 18:00 cutoff keeps today's slot list non-empty: at hour 17 it starts at 20 and holds
        // 20:00 and 21:00, while at hour 19 it would start at 22 and be empty.
        if (isTodayCanReceive()) {

            dates.add(day1);

        }

        dates.add(day2);
        dates.add(day3);

        wv_date = (WheelView1) view.findViewById(R.id.wheel_date);
        wv_date.setAdapter(new StringWheelAdapter(dates));
        wv_date.setCyclic(true);
        wv_date.setCurrentItem(0);
        wv_time = (WheelView1) view.findViewById(R.id.wheel_time);
        wv_time.setAdapter(new StringWheelAdapter(getTimeList(isTodayCanReceive())));
        wv_time.setCyclic(true);
        wv_time.setCurrentItem(0);
        tv_date.setText(dates.get(0));
        if (isTodayCanReceive()) {
            String time;
            // Zero-pads hour + 3, e.g. at 14:xx this reads 17:00, the first of today's slots.
            if (hour + 3 < 10) {
                time = "0" + (hour + 3) + ":00";
            } else {
                time = (hour + 3) + ":00";
            }
            tv_time.setText(time);
        }else {
            tv_time.setText("09:00");
        }


        OnWheelChangedListener1 wheelListener_date = new OnWheelChangedListener1() {
            @Override
            public void onChanged(WheelView1 wheel, int oldValue, int newValue) {
                // Without today, the wheel's index 0 is tomorrow, so the day offset is index + 1.
                if (isTodayCanReceive()) {
                    tv_date.setText(getDateString(newValue));
                } else {

                    tv_date.setText(getDateString(newValue + 1));
                }
                Log.e("newValue", newValue + "");

                // Picking today loads the shortened slot list and any other date loads the full
                // one; either way the selection resets to the first slot.
                if (isTodayCanReceive() && newValue == 0) {


                    wv_time.setAdapter(new StringWheelAdapter(getTimeList(true)));
                    wv_time.setCurrentItem(0);
                    tv_time.setText(getTimeList(true).get(0));
                } else {
                    wv_time.setAdapter(new StringWheelAdapter(getTimeList(false)));
                    wv_time.setCurrentItem(0);
                    tv_time.setText(getTimeList(false).get(0));
                }


            }
        };


        OnWheelChangedListener1 wheelListener_time = new OnWheelChangedListener1() {
            @Override
            public void onChanged(WheelView1 wheel, int oldValue, int newValue) {

                // Uses the same list the time wheel currently shows, so the index maps to the
                // right label.
                if (isTodayCanReceive() && wv_date.getCurrentItem() == 0) {
                    tv_time.setText(getTimeList(true).get(newValue));
                } else {
                    tv_time.setText(getTimeList(false).get(newValue));
                }


            }
        };


        wv_date.addChangingListener(wheelListener_date);
        wv_time.addChangingListener(wheelListener_time);

        // 设置字体大小
        int textSize = DensityUtils.sp2px(context,18);
        wv_date.TEXT_SIZE = textSize;
        wv_time.TEXT_SIZE = textSize;

    }

    /**
     * Rebuilds the labels from the wheel indices and appends seconds; e.g. at 10:xx with date
     * index 1 and time index 2 it returns tomorrow's date followed by 11:00:00, since a non-today
     * list starts at 09:00.
     */
    public String getTime() {
        // 今天不可预约时日期列表从明天开始
        String dataString = getDateString(isTodayCanReceive() ? wv_date.getCurrentItem() : wv_date.getCurrentItem() + 1);
        String timeString;
        if (isTodayCanReceive() && wv_date.getCurrentItem() == 0) {

            timeString = getTimeList(true).get(wv_time.getCurrentItem()) + ":00";

        } else {

            timeString = getTimeList(false).get(wv_time.getCurrentItem()) + ":00";

        }
        return dataString + " " + timeString;
    }

    private String getDateString(int moreDay) {
        // The offset is int arithmetic, which stays in range only for moreDay up to 24; callers
        // pass 0 to 3. The deprecated getters use the default time zone, getYear counts from 1900
        // and getMonth from 0.
        Date date = new Date(System.currentTimeMillis() + moreDay * 24 * 60 * 60 * 1000);
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int year = date.getYear() + 1900;
        String day_month, day_day;
        if (month < 10) {

            day_month = "0" + month;
        } else {

            day_month = "" + month;
        }

        if (day < 10) {
            day_day = "0" + day;
        } else {
            day_day = "" + day;
        }
        return year + "-" + day_month + "-" + day_day;

    }

    private boolean isTodayCanReceive() {

        return hour < 18;
    }

    private List<String> getTimeList(boolean isToday) {
        List<String> times = new ArrayList<>();
        if (isToday) {
            // Clamped to 9, e.g. hour 4 gives 09:00 to 21:00 and hour 8 gives 11:00 to 21:00.
            int start = hour + 3;
            if (start < 9) {
                start = 9;
            }
            for (int i = start; i < 22; i++) {
                String time;
                if (i < 10) {
                    time = "0" + i + ":00";

                } else {

                    time = i + ":00";
                }

                times.add(time);

            }

        } else {

            for (int i = 9; i < 22; i++) {
                String time;
                if (i < 10) {
                    time = "0" + i + ":00";

                } else {

                    time = i + ":00";
                }

                times.add(time);

            }

        }
        return times;
    }
}
