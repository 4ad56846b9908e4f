/*
 * Collects user feedback: the right button checks that the content is not blank, then passes the
 * trimmed order number, content and contact to the inherited feedBack call, showing a toast and
 * closing the screen on success. The left button closes without sending, and each of the three
 * fields gets an EmojStringUtils.MyTextContentTextWatcher.
 */
package com.norbetro.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.controler.activitycontroller.FeedBackActivityControler;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.Utils;

public class FeedBackActivity extends FeedBackActivityControler {
	private static final String TAG = "AddressesActivity";

	private RelativeLayout _rl_left, _rl_right;
	private EditText _edt_order_number;
	private EditText _edt_content;
	private EditText _edt_contact;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			if (checkInput()) {
				feedBack(new FeedBackListener() {

					@Override
					public void onSuccess() {
						Utils.showToast(FeedBackActivity.this, "提交成功！");
						FeedBackActivity.this.finish();
					}

					// Nothing happens on failure, so the form stays open with its text for another
					// try.
					@Override
					public void onFailure() {

					}
				}, _edt_order_number.getText().toString().trim(), _edt_content.getText().toString().trim(), _edt_contact.getText().toString().trim());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_edt_order_number = (EditText) findViewById(R.id.edt_order_number);
		_edt_content = (EditText) findViewById(R.id.edt_content);
		_edt_contact = (EditText) findViewById(R.id.edt_contact);

	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_edt_order_number.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_edt_order_number));
		_edt_content.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_edt_content));
		_edt_contact.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(_edt_contact));

	}

	@Override
	public void logicDispose() {

	}

	/*** 数据合法性验证 **/
	private boolean checkInput() {
		boolean isValid = true;
		// Rejects content that is null, empty or only whitespace; the order number and contact may
		// be empty and are then sent as empty strings after trimming.
		if ((_edt_content.getText()==null)||(_edt_content.getText().toString()==null)||(_edt_content.getText().toString().length()==0)||(_edt_content.getText().toString().trim().length()==0)) {
			Utils.showToast(this, "反馈内容不能为空");
			isValid = false;
		}

		return isValid;
	}


}
