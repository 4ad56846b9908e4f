/*
 * Shows one pager page per period returned by getPeriodList, each page a DividedPaymentsFragment
 * built from its position and period. When the list arrives with items, the pager gets its adapter
 * and is attached to the sliding tab strip. With three or fewer periods the strip is hidden and a
 * fixed row of up to three labels with underline views takes its place. In that row, label clicks
 * and page changes both go through setLineViewInvisible, so only the current tab's underline stays
 * visible. A failed or empty load leaves the pager without an adapter.
 */
package com.norbetro.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.norbetro.R;
import com.norbetro.bean.PeriodList;
import com.norbetro.controler.activitycontroller.DividedPaymentsActivityControler;
import com.norbetro.fragment.DividedPaymentsFragment;

import java.util.List;

/**
 * 我的分期款
 * 
 */
public class DividedPaymentsActivity extends DividedPaymentsActivityControler {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private View rl_left;
    private MyPagerAdapter adapter;
    /**
     * Set from the load result before MyPagerAdapter is constructed. The adapter sizes its titles
     * and builds fragments from this list, so it must be non-null and non-empty when the adapter
     * is created.
     */
    private List<PeriodList> periodList;

    private View ll_less_tabs_area;
    private TextView tv_first_tab;
    private TextView tv_second_tab;
    private TextView tv_third_tab;
    private View ll_first_tab_area;
    private View ll_second_tab_area;
    private View ll_third_tab_area;

    /**
     * Underlines of the fixed tab row. They are looked up only when there are three or fewer
     * periods and stay null otherwise, which setLineViewInvisible guards against.
     */
    private View v_first_tab_line;
    private View v_second_tab_line;
    private View v_third_tab_line;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_left:
            finish();
            break;
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_divided_payments);
    }

    @Override
    public void initView() {
        rl_left = (View) findViewById(R.id.rl_left);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Styling for the strip, which stays visible only when there are more than three periods.
        tabs.setIndicatorHeight(4);
        tabs.setIndicatorColor(Color.RED);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void listener() {
        rl_left.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        getPeriodList(new PeriodListListener() {

            @Override
            public void onSuccess(List<PeriodList> result) {
                periodList = result;
                // Nothing is built for a null or empty result, so the screen shows no pages.
                if (periodList != null && periodList.size() > 0) {
                    adapter = new MyPagerAdapter(getSupportFragmentManager());
                    pager.setAdapter(adapter);
                    // Converts 4 dp to pixels for the current screen, for example 8 px at a
                    // density of 2.0.
                    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());
                    pager.setPageMargin(pageMargin);
                    tabs.setViewPager(pager);
                    // Up to three periods fit the fixed label row, so the strip is hidden and the
                    // row is filled instead. With more periods, only the scrollable strip is used.
                    if (periodList.size() <= 3) {
                        tabs.setVisibility(View.GONE);
                        ll_less_tabs_area = (View) findViewById(R.id.ll_less_tabs_area);
                        ll_first_tab_area = (View) findViewById(R.id.ll_first_tab_area);
                        ll_second_tab_area = (View) findViewById(R.id.ll_second_tab_area);
                        ll_third_tab_area = (View) findViewById(R.id.ll_third_tab_area);
                        tv_first_tab = (TextView) findViewById(R.id.tv_first_tab);
                        tv_second_tab = (TextView) findViewById(R.id.tv_second_tab);
                        tv_third_tab = (TextView) findViewById(R.id.tv_third_tab);
                        ll_less_tabs_area.setVisibility(View.VISIBLE);
                        v_first_tab_line = (View) findViewById(R.id.v_first_tab_line);
                        v_second_tab_line = (View) findViewById(R.id.v_second_tab_line);
                        v_third_tab_line = (View) findViewById(R.id.v_third_tab_line);
                        switch (periodList.size()) {
                        // A single period gets no click listener, since there is nothing to switch
                        // to. INVISIBLE keeps the second slot's space in the row, while GONE
                        // removes the third slot.
                        case 1:
                            tv_first_tab.setText(periodList.get(0).periodName + "");
                            ll_second_tab_area.setVisibility(View.INVISIBLE);
                            ll_third_tab_area.setVisibility(View.GONE);
                            break;

                        case 2:
                            tv_first_tab.setText(periodList.get(0).periodName + "");
                            tv_second_tab.setText(periodList.get(1).periodName + "");
                            // Each listener carries its own underline and the page index it
                            // selects.
                            tv_first_tab.setOnClickListener(new MyTabClickListener(v_first_tab_line, 0));
                            tv_second_tab.setOnClickListener(new MyTabClickListener(v_second_tab_line, 1));
                            ll_third_tab_area.setVisibility(View.GONE);
                            break;

                        case 3:
                            tv_first_tab.setText(periodList.get(0).periodName + "");
                            tv_second_tab.setText(periodList.get(1).periodName + "");
                            tv_third_tab.setText(periodList.get(2).periodName + "");
                            tv_first_tab.setOnClickListener(new MyTabClickListener(v_first_tab_line, 0));
                            tv_second_tab.setOnClickListener(new MyTabClickListener(v_second_tab_line, 1));
                            tv_third_tab.setOnClickListener(new MyTabClickListener(v_third_tab_line, 2));
                            break;
                        }
                        // Keeps the underline in step with swipes. It is registered only in this
                        // branch, so positions beyond 2 never reach it.
                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {
                                setLineViewInvisible();
                                switch (position) {
                                case 0:
                                    v_first_tab_line.setVisibility(View.VISIBLE);
                                    break;

                                case 1:
                                    v_second_tab_line.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    v_third_tab_line.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Hides every underline that has been looked up; callers then show the one for the current
     * page.
     */
    private void setLineViewInvisible() {
        if (v_first_tab_line != null) {
            v_first_tab_line.setVisibility(View.INVISIBLE);
        }
        if (v_second_tab_line != null) {
            v_second_tab_line.setVisibility(View.INVISIBLE);
        }
        if (v_third_tab_line != null) {
            v_third_tab_line.setVisibility(View.INVISIBLE);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at the list's size when the adapter is created; getCount returns this length.
         */
        private String[] TITLES = new String[periodList.size()];

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < periodList.size(); i++) {
                TITLES[i] = periodList.get(i).periodName;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
            // The new fragment gets the index and that period's data.
            DividedPaymentsFragment fragment = DividedPaymentsFragment.newInstance(position, periodList.get(position));
            return fragment;
        }

    }

    /**
     * Click handler for a label in the fixed row. It shows its own underline directly, which
     * matters when the chosen page is already current: in that case setCurrentItem reports no page
     * change, so onPageSelected would not run.
     */
    private class MyTabClickListener implements View.OnClickListener {
        private View line;
        private int currentItem;

        public MyTabClickListener(View line, int currentItem) {
            this.line = line;
            this.currentItem = currentItem;
        }

        @Override
        public void onClick(View v) {
            setLineViewInvisible();
            line.setVisibility(View.VISIBLE);
            if(pager != null){
                pager.setCurrentItem(currentItem);
            }
        }
    }
}
