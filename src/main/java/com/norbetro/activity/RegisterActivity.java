/*
 * Lets a user register with a mobile number, an SMS verification code, a password entered twice
 * and a nickname. The base controller supplies getVerificationCode and regist, which report back
 * through listener callbacks; this class wires the views, validates the input and reacts to those
 * callbacks. Asking for a code starts a 120-second countdown on the send button, driven by a Timer
 * thread and a Handler. A successful registration stores the returned user through ApplicationEx,
 * sets RESULT_OK and closes the screen.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.controler.activitycontroller.RegisterActivityControler;
import com.norbetro.uitls.FormatUtils;
import com.norbetro.uitls.PhoneUtils;
import com.norbetro.uitls.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends RegisterActivityControler {

	private EditText _edt_phone;
	private EditText _edt_code;
	private EditText _edt_pwd;
	private EditText _edt_pwd_confirm;
	private Button _btn_regist;
	private TextView _tv_agreement;
	private RelativeLayout _rl_left;
	private Button _btn_send;
	private EditText _edt_nickName;
	private String _code;
	private String _phone;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.btn_send:
			// The phone is checked untrimmed here, but it is trimmed before it is stored in _phone
			// and sent with the request.
			if (!PhoneUtils.isMobileNO(_edt_phone.getText().toString())) {
				Utils.showToast(this, "请输入正确的手机号");
			} else {
				_phone = _edt_phone.getText().toString().trim();
				getVerificationCode(new VerificationCodeListener() {
					
					@Override
					public void onSuccess(String verificationCode) {
						_code = verificationCode;
						// The countdown starts only after the code request succeeds; on failure
						// nothing changes, so the send button is not locked.
						identyfyingCode();
					}
					
					@Override
					public void onFailure() {
						
					}
				}, _edt_phone.getText().toString().trim());
			}
			break;
		case R.id.tv_agreement:
			startActivity(new Intent(this, WebUrlActvity.class));
			break;
		case R.id.btn_regist:
			// The request is sent only when every field passes checkInput, which has already shown
			// a toast for the first field that fails.
			if (checkInput()) {
				regist(_edt_phone.getText().toString().trim(), _edt_code.getText().toString().trim(), _edt_pwd.getText().toString().trim(), _edt_nickName.getText().toString().trim(),
						new RegistAndLoginListener() {

							@Override
							public void onSuccess(String userStr) {
								ApplicationEx.getInstance().saveUser(userStr);
								setResult(RESULT_OK);
				    			finish();
							}
							
							@Override
							public void onFailure() {
								
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_regist);
	}

	@Override
	public void initView() {
		_edt_phone = (EditText) findViewById(R.id.edt_phone);
		_edt_code = (EditText) findViewById(R.id.edt_code);
		_edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		_edt_pwd_confirm = (EditText) findViewById(R.id.edt_pwd_confirm);
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_btn_send = (Button) findViewById(R.id.btn_send);
		_tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		_btn_regist = (Button) findViewById(R.id.btn_regist);
		_edt_nickName = (EditText) findViewById(R.id.edt_nickName);
	

	}

	@Override
	public void listener() {
		_tv_agreement.setText(Html.fromHtml("<u>"+"示例商城服务条款"+"</u>"));
		_rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// The send, agreement and register buttons get their click handlers here, while the back
		// area gets its own in listener(); both must run for every control to respond.
		_btn_send.setOnClickListener(this);
		_tv_agreement.setOnClickListener(this);
		_btn_regist.setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing its toast and
	 * returning false; true comes back only when every check passes. The two passwords are
	 * compared on their untrimmed text, so a trailing space in only one of them counts as a
	 * mismatch.
	 */
	private boolean checkInput() {
		boolean checkFlag = false;
		if (!PhoneUtils.isMobileNO(_edt_phone.getText().toString())) {
			Utils.showToast(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(_edt_code.getText().toString().toString())) {
			Utils.showToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(_edt_pwd.getText().toString().trim())) {
			Utils.showToast(this, "请输入密码");
		} else if (!FormatUtils.isSuitable1(_edt_pwd.getText().toString().trim())) {
			Utils.showToast(this, "密码为6-20位字母、数字或组合");
		} else if (TextUtils.isEmpty(_edt_pwd_confirm.getText().toString().toString())) {
			Utils.showToast(this, "请再次输入密码");
		} else if (!FormatUtils.isSuitable1(_edt_pwd_confirm.getText().toString().trim())) {
			Utils.showToast(this, "密码为6-20位字母、数字或其组合");
		} else if (!_edt_pwd.getText().toString().equals(_edt_pwd_confirm.getText().toString())) {
			Utils.showToast(this, "两次密码不一致");
		} else if (TextUtils.isEmpty(_edt_nickName.getText().toString().toString())) {
			Utils.showToast(this, "用户名不能为空");
		} else {
			checkFlag = true;
		}
		return checkFlag;

	}

	Timer timer;
	TimerTask timerTask;
	private Handler handler;

	/**
	 * Disables the send button and counts down on it once per second. The TimerTask runs on the
	 * Timer's own thread, so it only posts the remaining seconds in Message.what to a Handler
	 * bound to the calling thread's looper, which updates the button. The first message, sent at
	 * once, carries 120; the 121st, after 120 seconds, carries 0, which restores the text, enables
	 * the button and cancels both timer and task.
	 */
	public void identyfyingCode() {
		_btn_send.setEnabled(false);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what > 0) {
					_btn_send.setText("还剩" + msg.what + "秒");
					_btn_send.setEnabled(false);
				} else {
					_btn_send.setEnabled(true);
					_btn_send.setText("获取验证码");
					timer.cancel();
					timerTask.cancel();
				}
				super.handleMessage(msg);
			}
		};
		timer = new Timer();
		timerTask = new TimerTask() {

			int i = 120;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
}
