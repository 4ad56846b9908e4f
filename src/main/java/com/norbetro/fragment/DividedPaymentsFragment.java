/*
 * Shows an instalment calculator for one product, built from the PeriodList that newInstance
 * stores in the arguments and onCreate reads back, so onCreate must run before onCreateView.
 * onCreateView inflates two rows of tappable labels, one for down-payment percentages and one for
 * period options, selects the first of each, and shows the amounts at once. The three selection
 * fields are shared state: the two click listeners write them, and calculateFirstPayAmount and
 * calculatePeriodAmount read them each time they recompute the down payment and the amount due per
 * period.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.Period;
import com.norbetro.bean.PeriodList;
import com.norbetro.uitls.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期付款
 */
public class DividedPaymentsFragment extends BaseFragment {

	private TextView tv_good_name;
	private TextView tv_good_price;
	private TextView tv_calculate; // 计算
	private TextView tv_first_pay_amount; // 首付金额
	private TextView tv_every_period_should_pay; // 每期应还
	private LinearLayout ll_first_pay_list; // 首付列表
	private LinearLayout ll_period_list; // 期数列表

	/**
	 * Set through newInstance and kept in the arguments, so a fragment the system makes again
	 * reads it back in onCreate.
	 */
	private PeriodList list; // 分期数据

	/**
	 * Holds the down-payment labels in the same order as list.firstPayList, so index 0 is the
	 * default choice and the listener can restyle every entry.
	 */
	private List<TextView> firstPayList; // 首付底部列表
	private List<TextView> periodList; // 期数底部列表

	/**
	 * -1 means nothing is chosen. The checks use >= 0 because 0 is a real choice, zero down
	 * payment. The field stays -1 only when the down-payment list is empty.
	 */
	private int theSelectedFirstPay = -1; // 所选择的首付 默认没有选择首付
	/**
	 * Stays -1 when the period list is empty, which stops the automatic calculation in
	 * onCreateView and in both listeners.
	 */
	private double theScaleOfPeriod = -1; // 所选择的期数利息 默认没有选择期数
	/**
	 * Used as the divisor in calculatePeriodAmount.
	 */
	private int currPeriodNum = -1; // 所选择的期数数量

	public static DividedPaymentsFragment newInstance(int position, PeriodList list) {
		DividedPaymentsFragment f = new DividedPaymentsFragment();
		Bundle args = new Bundle();
		// Stored as a Serializable under "list", the key onCreate reads back.
		args.putSerializable("list", list);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step reads list, so a fragment made without newInstance has no data to show.
		list = (PeriodList) getArguments().getSerializable("list");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_divided_payments, null);

		tv_good_name = (TextView)view.findViewById(R.id.tv_good_name);
		tv_good_price = (TextView)view.findViewById(R.id.tv_good_price);
		tv_calculate = (TextView)view.findViewById(R.id.tv_calculate);
		tv_first_pay_amount = (TextView)view.findViewById(R.id.tv_first_pay_amount);
		tv_every_period_should_pay = (TextView)view.findViewById(R.id.tv_every_period_should_pay);

		ll_first_pay_list = (LinearLayout)view.findViewById(R.id.ll_first_pay_list);
		ll_period_list = (LinearLayout)view.findViewById(R.id.ll_period_list);

		// One LayoutParams instance is shared by every item after the first in a row.
		LinearLayout.LayoutParams lp = null;

		/**
		 * 首付列表
		 */
		if(list.firstPayList.size() > 0){

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(30, 0, 0, 0); //item与item之间间隔30px

			//首付底部列表
			firstPayList = new ArrayList<TextView>();

			//首付列表点击事件
			FirstPayClickListener listener = new FirstPayClickListener();
			for(int i=0;i<list.firstPayList.size();i++){
				TextView v= (TextView)inflater.inflate(R.layout.item_divided_payments_horizontalscrollview, null);
				String text = "";
				//首付列表中，0表示：零首付
				if(list.firstPayList.get(i) == 0){
					text = "零首付";
				}
				else{
					text = String.valueOf(list.firstPayList.get(i))+"%";
				}

				v.setText(text);
				// The first item keeps its default params, so the row starts with no left margin.
				if(i == 0){ //首个item不需要间隔，直接addView
					ll_first_pay_list.addView(v);
				}
				else{
					v.setLayoutParams(lp);
					ll_first_pay_list.addView(v);
				}

				// The tag keeps the Integer percentage that FirstPayClickListener casts back when
				// the label is tapped.
				v.setTag(list.firstPayList.get(i));
				v.setOnClickListener(listener);

				firstPayList.add(v);
			}

			// Mirrors the highlight below. For a list [0, 20, 30], the default is 0, which is zero
			// down payment.
			theSelectedFirstPay = list.firstPayList.get(0); //默认选择第一个首付
			firstPayList.get(0).setBackgroundColor(getResources().getColor(R.color.bg_red)); //更改布局样式
			firstPayList.get(0).setTextColor(getResources().getColor(R.color.text_white));

		}

		/**
		 * 期数列表
		 */
		if(list.periodList.size() > 0){

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(30, 0, 0, 0);

			//期数底部列表
			periodList = new ArrayList<TextView>();

			//期数列表点击事件
			PeriodListener listener = new PeriodListener();
			for(int i=0;i<list.periodList.size();i++){
				TextView v= (TextView)inflater.inflate(R.layout.item_divided_payments_horizontalscrollview, null);
				String text = "";

				// The label shows only the number of periods. The rate is kept in the Period
				// object set as the tag.
				text = new StringBuilder().append(list.periodList.get(i).periods).toString();
				v.setText(text);

				if(i == 0){ //首个item不需要间隔，直接addView
					ll_period_list.addView(v);
				}
				else{
					v.setLayoutParams(lp);
					ll_period_list.addView(v);
				}

				// PeriodListener reads periods and periodScale from this Period tag.
				v.setTag(list.periodList.get(i));
				v.setOnClickListener(listener);

				periodList.add(v);
			}

			currPeriodNum = list.periodList.get(0).periods; //默认选择第1个期数
			theScaleOfPeriod = list.periodList.get(0).periodScale; //默认选择第1个期数的利息
			periodList.get(0).setBackgroundColor(getResources().getColor(R.color.bg_red)); //更改布局样式
			periodList.get(0).setTextColor(getResources().getColor(R.color.text_white));

		}

		tv_good_name.setText(new StringBuilder().append(list.productName).toString()); //设置产品名称
		tv_good_price.setText(new StringBuilder().append(list.price).toString()); //设置售价

		// Recomputes both amounts from the current selection fields whenever the button is tapped.
		tv_calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_first_pay_amount.setText(new StringBuilder().append(StringUtils.getStringByLenth2(calculateFirstPayAmount(list.price, theSelectedFirstPay))).toString());
				tv_every_period_should_pay.setText(new StringBuilder().append(StringUtils.getStringByLenth2
						(calculatePeriodAmount(list.price, calculateFirstPayAmount(list.price, theSelectedFirstPay), currPeriodNum, theScaleOfPeriod))).toString());
			}
		});

		// True only when both lists were non-empty. For price 1000, a 20% down payment, 12 periods
		// and a 6% rate, the down payment is 200 and each period is 800 × 1.06 / 12 ≈ 70.67 before
		// StringUtils.getStringByLenth2 formats it.
		if(theSelectedFirstPay>=0 && theScaleOfPeriod>=0){ //首付、期数都已经选择
			//首付金额
			tv_first_pay_amount.setText(new StringBuilder().append(StringUtils.getStringByLenth2(calculateFirstPayAmount(list.price, theSelectedFirstPay))).toString());
			//每期应还
			tv_every_period_should_pay.setText(new StringBuilder().append(StringUtils.getStringByLenth2
					(calculatePeriodAmount(list.price, calculateFirstPayAmount(list.price, theSelectedFirstPay), currPeriodNum, theScaleOfPeriod))).toString());
		}

		return view;
	}

	@Override
	public void onClick(View v) {

	}

	/***
	 * 计算首付金额
	 * @param money 产品原价
	 * @param scale 首付百分比
	 * @return 首付金额 = 首付百分比 * 产品原价 / 100
	 */
	private double calculateFirstPayAmount(double money,int scale){
		// Divides first and then multiplies, so 1000 / 100 * 20 gives 200. A scale of 0 gives 0.
		return money / 100 * scale;
	}

	/***
	 * 计算期数金额
	 * @param money 产品原价
	 * @param firstPay 首付金额
	 * @param periodNum 期数
	 * @param periodScale 利息百分比
	 * @return 每期应还金额
	 */
	private double calculatePeriodAmount(double money,double firstPay,int periodNum,double periodScale){
		// Charges a flat rate on the amount left after the down payment and splits it equally. For
		// example, (1000 − 200) × 1.06 / 12 ≈ 70.67. Because this is double division, periodNum 0
		// gives Infinity, or NaN when nothing is owed, instead of throwing.
		double period =  (money - firstPay) * (1.0 + periodScale / 100) / periodNum;
		return period;
	}

	/***
	 * 底部列表监听
	 */
	private class PeriodListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			TextView textView = (TextView)v;

			//所选择的期数利息
			theScaleOfPeriod = ((Period)v.getTag()).periodScale;
			currPeriodNum = ((Period)v.getTag()).periods;

			//点击以后，改变所有item的样式，除选中的item，其他的item保持原样
			for(int i=0;i<periodList.size();i++){
				periodList.get(i).setBackgroundColor(getResources().getColor(R.color.bg_dark_grey));
				periodList.get(i).setTextColor(getResources().getColor(R.color.text_black));
			}

			textView.setBackgroundColor(getResources().getColor(R.color.bg_red));
			textView.setTextColor(getResources().getColor(R.color.text_white));

			// The old results are cleared first, so if the check below fails the two amount fields
			// stay empty instead of showing stale numbers.
			clearData();
			if(theSelectedFirstPay >= 0 && theScaleOfPeriod >= 0){
				//已经选择的首付和期数，自动计算
				//首付金额
				tv_first_pay_amount.setText(new StringBuilder().append(StringUtils.getStringByLenth2(calculateFirstPayAmount(list.price, theSelectedFirstPay))).toString());
				//每期应还
				tv_every_period_should_pay.setText(new StringBuilder().append(StringUtils.getStringByLenth2
						(calculatePeriodAmount(list.price, calculateFirstPayAmount(list.price, theSelectedFirstPay), currPeriodNum, theScaleOfPeriod))).toString());
			}

		}

	}

	/***
	 * 底部列表监听
	 */
	private class FirstPayClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			TextView textView = (TextView)v;
			// The tag was set as an Integer percentage, and it unboxes here to the chosen value, 0
			// included.
			theSelectedFirstPay = (Integer)v.getTag();

			//点击以后，改变所有item的样式，除选中的item，其他的item保持原样
			for(int i=0;i<firstPayList.size();i++){
				firstPayList.get(i).setBackgroundColor(getResources().getColor(R.color.bg_dark_grey));
				firstPayList.get(i).setTextColor(getResources().getColor(R.color.text_black));
			}

			textView.setBackgroundColor(getResources().getColor(R.color.bg_red));
			textView.setTextColor(getResources().getColor(R.color.text_white));

			clearData();
			if(theSelectedFirstPay>=0 && theScaleOfPeriod>=0){
				//已经选择的首付和期数，自动计算
				//首付金额
				tv_first_pay_amount.setText(new StringBuilder().append(StringUtils.getStringByLenth2(calculateFirstPayAmount(list.price, theSelectedFirstPay))).toString());
				//每期应还
				tv_every_period_should_pay.setText(new StringBuilder().append(StringUtils.getStringByLenth2
						(calculatePeriodAmount(list.price, calculateFirstPayAmount(list.price, theSelectedFirstPay), currPeriodNum, theScaleOfPeriod))).toString());
			}

		}

	}

	/***
	 * 清空数据
	 */
	private void clearData(){
		// The null checks cover calls made before onCreateView has looked up the result views.
		if(tv_first_pay_amount != null){
			tv_first_pay_amount.setText("");
		}
		if(tv_every_period_should_pay != null){
			tv_every_period_should_pay.setText("");
		}
	}

}
