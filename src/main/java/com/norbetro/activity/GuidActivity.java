/*
 * Shows a first-run guide of three full-screen images in a ViewPager with indicator points. The
 * last page has a button that stores the app's version name under "guide" in the "sp" preferences
 * and opens MainActivity. Page changes move the highlighted point through updatePointsBg.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetro.R;
import com.norbetro.adapter.GuideViewPagerAdapter;
import com.norbetro.uitls.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity implements View.OnClickListener
{
	private OnMyPagerChangeListener myPagerChangeListener;
	private GuideViewPagerAdapter adapter;
	private List<View> viewList = new ArrayList<View>();
	private List<ImageView> points;
	private LinearLayout ll_points;
	private ViewPager vp_guide;
	private Button finishGuide;

	/**
	 * One guide page per drawable, in this order; the last entry is the page that gets the finish
	 * button.
	 */
	private int[] pics =
	{ R.drawable.icon_guid_1,
			R.drawable.icon_guid_2, R.drawable.icon_guid_3 };

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void initView()
	{
		points = new ArrayList<>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
	
	}

	@Override
	public void listener()
	{
		
	}

	@Override
	public void logicDispose()
	{
		for (int i = 0; i < pics.length; i++)
		{
			View myView = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
			ImageView imageView = (ImageView) myView.findViewById(R.id.iv_guide);
			
			// Only the last page shows the finish button and wires it to onClick.
			if (i == pics.length - 1)
			{
				finishGuide = (Button) myView.findViewById(R.id.finishGuide);
				finishGuide.setVisibility(View.VISIBLE);
				finishGuide.setOnClickListener(this);
			}
			imageView.setBackgroundResource(pics[i]);
			viewList.add(myView);
		}
		adapter = new GuideViewPagerAdapter(viewList);
		vp_guide.setAdapter(adapter);
		vp_guide.setOnPageChangeListener(myPagerChangeListener);
		// Creates one indicator point per page inside ll_points.
		initPoints(points, ll_points, viewList.size());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.finishGuide:
			PackageInfo pi = null;
			PackageManager pm = this.getPackageManager();
			try
			{
				// getPackageName()是你当前类的包名
				pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// The stored value is the version name, or stays "" when the package info cannot be
			// read.
			String verisonName = "";
			if (pi != null)
			{
				verisonName = pi.versionName;
			}
			SPUtils.setStringPreferences(this, "sp", "guide", verisonName);
			jumpActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes after starting MainActivity so that going back from the main screen does not return
	 * to the guide.
	 */
	public void jumpActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int position)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Highlights the point that matches the selected page.
			updatePointsBg(points, position);
		}
	}
}
