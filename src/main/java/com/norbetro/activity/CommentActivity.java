/*
 * Collects ratings for delivery speed and service attitude, an anonymity choice and per-item
 * comments for one order passed in as "order", and submits them through the inherited comment
 * call. The submit button first runs check, which requires both ratings to be non-zero, then
 * getCommentModle builds the request from the ratings, the adapter's comment text, the order's
 * identifiers and _seeFlag. On success the activity shows a toast, broadcasts COMMENT_SUCCESS,
 * returns RESULT_OK and closes; on failure it stays open.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.adapter.CommentGoodsListAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.CommentModle;
import com.norbetro.controler.activitycontroller.CommentActivityControler;
import com.norbetro.uitls.Utils;
import com.norbetro.view.MyListview;

public class CommentActivity extends CommentActivityControler{
	private static final String TAG = "CommentActivity";

	/**
	 * Action string of the broadcast sent after a successful submit, so receivers elsewhere can
	 * react to it.
	 */
	public static final String COMMENT_SUCCESS = "com.norbetro.comment.success";
	
	private RelativeLayout _rl_left,_rl_right;
	private RatingBar _mrb_speed,_mrb_attitude;// 速度,服务
	private LinearLayout _ll_see;
	private MyListview _mlv_goods;
	private CheckBox _cb_see;// 是否匿名
	
	private CommentGoodsListAdapter _adapter;// 商品
	private OrderModle _order;
	/**
	 * Anonymity flag sent as isAnonymity; it mirrors _cb_see through the checked-change listener
	 * and starts true to match the box being checked in listener.
	 */
	private boolean _seeFlag = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				if (check()) {
					comment(new CommentListener() {
						
						@Override
						public void onSuccess() {
							Utils.showToast(CommentActivity.this, "评价成功！");
							sendBroadcast(new Intent(COMMENT_SUCCESS));
							setResult(RESULT_OK, new Intent());
							finish();
						}
						
						// Failure does nothing, leaving the screen open with the entered ratings
						// so the submit button can be pressed again.
						@Override
						public void onFailure() {
						}
					}, getCommentModle());
				}
				break;
			case R.id.ll_see:
				// Tapping the row toggles the box; the checked-change listener already updates
				// _seeFlag, so the next line only repeats it.
				_cb_see.setChecked(!_cb_see.isChecked());
				_seeFlag = _cb_see.isChecked();
				break;
		}
	}
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout)findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		_mrb_speed = (RatingBar) findViewById(R.id.mrb_speed);
		_mrb_attitude = (RatingBar) findViewById(R.id.mrb_attitude);
		_ll_see = (LinearLayout) findViewById(R.id.ll_see);
		_mlv_goods = (MyListview) findViewById(R.id.mlv_goods);
		_cb_see = (CheckBox) findViewById(R.id.cb_see);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_ll_see.setOnClickListener(this);
		_cb_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_seeFlag = isChecked;
			}
		});
		// Checking the box here makes anonymous the default; the listener is attached first so
		// _seeFlag follows if this changes the state.
		_cb_see.setChecked(true);
	}

	@Override
	public void logicDispose() {
		// Without an "order" extra, _order stays null and no goods list is shown.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("order")) {
			_order = (OrderModle) getIntent().getExtras().getSerializable("order");
			initData();
		}
	}
	
	private void initData() {
		// An empty or null detail list leaves _adapter null, which getCommentModle checks before use
		// on submit.
		if (_order.details != null && _order.details.size() > 0) {
			_adapter = new CommentGoodsListAdapter(this, _order.details);
			_mlv_goods.setAdapter(_adapter);
		}
	}
	
	private boolean check() {
		boolean check = false;
		// A rating of 0 counts as unrated; the ratings are checked in order and only the first
		// missing one is reported.
		if (_mrb_speed.getRating() == 0) {
			Utils.showToast(this, "请对送货速度进行评价");
		} else if (_mrb_attitude.getRating() == 0) {
			Utils.showToast(this, "请对服务态度评价");
		} else {
			check = true;
		}
		return check;
	}
	
	private CommentModle getCommentModle() {
		CommentModle commentModle = new CommentModle();
		// userId is left unset when there is no application instance or logged-in user.
		if (ApplicationEx.getInstance() != null) {
			if (ApplicationEx.getInstance().user != null) {
				commentModle.userId = ApplicationEx.getInstance().user.userId;
			}
		}
		// Ratings are floats truncated to int, so a half star such as 3.5 is sent as 3.
		commentModle.deliverySpeed = (int)_mrb_speed.getRating();
		commentModle.serviceAttitude = (int)_mrb_attitude.getRating();
		if (_adapter != null) {
			commentModle.evaluate = _adapter.getCommentString();
		}
		commentModle.orderNo = _order.orderNo;
		commentModle.vendorId = _order.vendorId;
		commentModle.orderType = _order.orderType;
		// isAnonymity is "y" when anonymous, the default, and "n" otherwise.
		if (_seeFlag) {
			commentModle.isAnonymity = "y";	
		} else {
			commentModle.isAnonymity = "n";	
		}
		return commentModle;
	}
}
