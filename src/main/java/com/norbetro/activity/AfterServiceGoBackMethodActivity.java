/*
 * Lets the user pick how an after-sale item goes back and then submits the return. A ViewPager
 * holds two fragments: page 0 is the user fragment with pickType "pickup", and page 1 is the store
 * fragment with pickType "vendor". changeTab keeps the tab highlight, the page and the request
 * model's pickType in step, whether the user taps a tab or swipes. Submitting asks the fragment
 * for the current page to fill and validate the model taken from the intent. A model with images
 * goes out as a multipart upload, and one without images goes through the token request helper; on
 * success the screen finishes with RESULT_OK.
 */
package com.norbetro.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norbetro.R;
import com.norbetro.adapter.StoresFragmentPagerAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.CreateServerOrderRequestModle;
import com.norbetro.fragment.goback.AfterServiceGoBackByStoreFragment;
import com.norbetro.fragment.goback.AfterServiceGoBackByUserFragment;
import com.norbetro.net.AsyncHttpClient;
import com.norbetro.net.AsyncHttpResponseHandler;
import com.norbetro.net.RequestParams;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterServiceGoBackMethodActivity extends BaseFragmentActivity {

	private Fragment fragment;
	AfterServiceGoBackByStoreFragment storeFragment;
	AfterServiceGoBackByUserFragment userFragment;
	
	private FragmentManager fragmentManager;
	private List<Fragment> fragmentList;
	private ViewPager mViewPager;
	private CreateServerOrderRequestModle _requestModle;

	private RelativeLayout rl_left, rl_right;
	private TextView tv_title, tv_all, tv_nearby, _tv_right;
	private RelativeLayout _rl_left, _rl_right;

	private String pickType = "";

	private  static String TAB_STORES = "STORESFRAGMENT";
	private static String TAB_NEARBY_STORES = "NEARBYSTORESFRAGMENT";

	/**
	 * Swiping to a page goes through changeTab, so the model's pickType follows the visible page
	 * just as it does for a tab tap.
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			changeTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// Without a "modle" extra the request model stays null, so tapping submit does
			// nothing.
			if (_requestModle != null) {
				// "vendor" is set only by changeTab(1), which shows page 1, the store fragment, so
				// the fragment that fills the model always matches the visible page.
				if (_requestModle.pickType.equals("vendor")) {
					_requestModle = storeFragment.getRequestModle(_requestModle);
					// The model is filled before check() runs, so the fragment's fields are copied
					// in even when validation then stops the submit.
					if (!storeFragment.check()) {
						return;
					}
					if(_requestModle != null){
						// Any image means the whole request goes as a multipart form, and
						// serverorderCreate is skipped.
						if (_requestModle.images != null && _requestModle.images.length != 0) {
							uploadImage();
						} else{
							serverorderCreate();
						}
	
					}
				} else {
					_requestModle = userFragment.getRequestModle(_requestModle);
					if (!userFragment.check()) {
						return;
					}
					if (_requestModle.images != null && _requestModle.images.length != 0) {
						uploadImage();
					} else {
						serverorderCreate();
					}
				}
			}	
			break;
		case R.id.tv_all:
			changeTab(0);
			break;
		case R.id.tv_nearby:
			changeTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_afterservice_goback);
	}

	@Override
	public void initView() {
		FrameLayout layout = (FrameLayout) findViewById(R.id.fl_content);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		_tv_right = (TextView) findViewById(R.id.tv_right);

		mViewPager = (ViewPager) findViewById(R.id.vp_store);
		fragmentList = new ArrayList<Fragment>();
		storeFragment = new AfterServiceGoBackByStoreFragment();
		userFragment = new AfterServiceGoBackByUserFragment();
		// The list order fixes the page indexes: the user fragment must stay at 0 and the store
		// fragment at 1, because changeTab ties 0 to "pickup" and 1 to "vendor".
		fragmentList.add(userFragment);
		fragmentList.add(storeFragment);
		StoresFragmentPagerAdapter fragmentPagerAdapter = new StoresFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(listener);

	}

	/**
	 * Any index other than 0 is treated as the store page, so changeTab(5) behaves like
	 * changeTab(1).
	 */
	private void changeTab(int index) {
		if (index == 0) {
			if (_requestModle != null) {
				_requestModle.pickType = "pickup";
			}
			tv_all.setSelected(true);
			tv_nearby.setSelected(false);
			mViewPager.setCurrentItem(0, true);

		} else {
			if (_requestModle != null) {
				_requestModle.pickType = "vendor";
			}
			tv_all.setSelected(false);
			tv_nearby.setSelected(true);
			mViewPager.setCurrentItem(1, true);
		}
	}

	@Override
	public void listener() {
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_nearby.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {
		tv_title.setText("商品返回方式选择");
		_tv_right.setText("提交");
		_tv_right.setTextColor(getResources().getColor(R.color.text_blue));

		// The model must be read before changeTab(0) below, or the initial pickType would never be
		// written into it.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("modle")) {
			_requestModle = (CreateServerOrderRequestModle) getIntent().getExtras().getSerializable("modle");
		}
		// The screen always opens on the user page, which overwrites any pickType that came in
		// with the model with "pickup".
		changeTab(0);
	}

	public boolean check() {
		return true;
	}
	protected void serverorderCreate() {
		// The user id is filled only when a user is logged in; otherwise the model keeps whatever
		// userId it arrived with.
		if(ApplicationEx.getInstance().user != null){
			_requestModle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/serverorder/create.htm", _requestModle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				// On success the result is set before finish() so the caller receives RESULT_OK.
				if (serviceResult.isOk()) {
					setResult(RESULT_OK, null);
					finish();
					Utils.showToast(AfterServiceGoBackMethodActivity.this, "退货成功");

				} else {
					Utils.showToast(AfterServiceGoBackMethodActivity.this, serviceResult.mobileHead.message);
				}

			}
		}, true);
	}

	private void uploadImage() {

		// The progress dialog opened here is closed in both the success and failure callbacks.
		showDialog();
		Log.e("uploadImage", "进入方法");
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userId", ApplicationEx.user.userId + "");
		maps.put("orderId", _requestModle.orderId + "");
		if (_requestModle.reason != null) {
			maps.put("reason", _requestModle.reason + "");
		}
		if (_requestModle.discription != null) {
			Log.e("discription", "discription");
			maps.put("discription", _requestModle.discription + "");
		}
		// pickType is always sent, while address and aquireDate are added only for non-"vendor"
		// returns, since the store route needs no pickup address or date.
		maps.put("pickType", _requestModle.pickType + "");
		if (!_requestModle.pickType.equals("vendor")) {
			maps.put("address", _requestModle.address + "");
			maps.put("aquireDate", _requestModle.aquireDate + "");

		}
		if (_requestModle.contactName != null) {
			maps.put("contactName", _requestModle.contactName + "");
		}
		if (_requestModle.contactPhone != null) {
			maps.put("contactPhone", _requestModle.contactPhone + "");
		}
		RequestParams params = new RequestParams(maps);
		// The try wraps the whole loop, so a missing file ends the attaching at that image while
		// the upload still goes out; with three images and the second missing, only image1 is
		// sent.
		try {
			if (_requestModle.images != null && _requestModle.images.length > 0) {
				for (int i = 0; i < _requestModle.images.length; i++) {
					// Parts are numbered from 1, so images[0] becomes "image1" and images[2]
					// becomes "image3".
					params.put("image" + (i + 1), new File(_requestModle.images[i].imageUrl));
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Log.e("uploadImage", "开始上传");
		String url = "http://203.0.113.10:9102/serverorder/formcreate.htm";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeDialog();
				String result = new String(responseBody);
				try {
					// The body is expected to be a JSON object with "MobileHead" and "MobileBody"
					// keys; the head is parsed with gson into a Response so that isOk() can decide
					// the outcome.
					JSONObject jobj = new JSONObject(result);
					if (result != null) {
						Response respone = new Response();
						String mobileHead = jobj.optString("MobileHead");
						MobileHead mhead = gson.fromJson(mobileHead, new TypeToken<MobileHead>() {
						}.getType());
						String mobileBodyStr = jobj.optString("MobileBody");
						respone.mobileHead = mhead;
						respone.mobileBodyStr = mobileBodyStr;
						if (respone.isOk()) {
							Utils.showToast(AfterServiceGoBackMethodActivity.this, "退货成功");
							setResult(RESULT_OK, null);
							finish();

						} else {
							Utils.showToast(AfterServiceGoBackMethodActivity.this, respone.mobileHead.message);
						}
					}

				} catch (JSONException e) {
					// A body that is not JSON is only logged; the dialog was already closed above,
					// so the screen stays open with no message.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("onFailure", "onFailure");
				closeDialog();

			}

		});

	}

}
