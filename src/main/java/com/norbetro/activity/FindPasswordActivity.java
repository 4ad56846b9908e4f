/*
 * Resets a password by phone. The send button validates the number, requests a verification code
 * and starts a 120-second countdown on that button. The confirm button validates every field
 * before calling editPasswordAndLogin. The code delivered to the success callback and the number
 * it was sent to are kept in fields, so checkInput can compare them with what is typed. A Timer
 * thread posts countdown ticks to a Handler that updates the button, and the login success path
 * reuses that handler to stop the countdown.
 */
package com.norbetro.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.controler.activitycontroller.FindPasswordActivityControler;
import com.norbetro.uitls.FormatUtils;
import com.norbetro.uitls.PhoneUtils;
import com.norbetro.uitls.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class FindPasswordActivity extends FindPasswordActivityControler {

	private Button _btn_send;//发送验证码按钮
	private Button _btn_login;//登陆按钮
	private EditText _edt_phone;//手机号
	private EditText _edt_code;//验证码
	private EditText _edt_pwd;//密码
	private EditText _edt_pwd_confirm;//密码，再次输入
	private RelativeLayout _rl_left;//左返回按钮
	
	Timer timer;
	TimerTask timerTask;
	private Handler handler;	
	/**
	 * Set only by a successful code request and null until then, which checkInput treats as a
	 * wrong code.
	 */
	private String _code;
	/**
	 * The number the last code was requested for; the code is accepted only while the phone field
	 * still matches it.
	 */
	private String _phone;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_left://返回按钮
			finish();
			break;
		case R.id.btn_send://发送验证码
			if(!PhoneUtils.isMobileNO(_edt_phone.getText().toString())){
				Utils.showToast(this, "请输入正确的手机号");
				return;
			}
			_phone = _edt_phone.getText().toString().trim();
			Toast.makeText(FindPasswordActivity.this, "验证码已发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
			
			getVerificationCode(new VerificationCodeListener() {				
				@Override
				public void onSuccess(String verificationCode) {					
					// Disables the send button for the countdown, so another code cannot be
					// requested until it ends.
					identyfyingCode();
					_code = verificationCode;
				}
				
				@Override
				public void onFailure() {
				}
			}, _edt_phone.getText().toString().trim());
			
			break;
		case R.id.btn_login://确定按钮
			if(checkInput()){
				editPasswordAndLogin(_edt_phone.getText().toString().trim(),
						_edt_code.getText().toString().trim(),
						_edt_pwd.getText().toString().trim(),
						new RegistAndLoginListener() {							
							@Override
							public void onSuccess(String userStr) {
								/*登录成功，保存登录信息*/
								ApplicationEx.getInstance().saveUser(userStr);
								setResult(RESULT_OK);
								// A non-positive what takes the handler's else branch and cancels
								// the countdown timer. The handler exists here because checkInput
								// passes only once a code has arrived, and identyfyingCode ran
								// just before that.
								Message msg = new Message();
								msg.what = -1;
								handler.sendMessage(msg);
								finish();
							}							
							@Override
							public void onFailure() {
							}
						});
			}
			break;
		}
	}
	
	/**
	 * 对输入进行判断
	 */
	private boolean checkInput(){
		boolean isSuitable = false;
		// Checks run in order and only the first failing one shows a toast; the method returns
		// true only when every check passes and the code matches.
		if(!PhoneUtils.isMobileNO(_edt_phone.getText().toString())){
			Utils.showToast(this, "请输入正确的手机号");
		} else if(TextUtils.isEmpty(_edt_code.getText().toString().toString())){
			Utils.showToast(this, "请输入验证码");
		} else if(TextUtils.isEmpty(_edt_pwd.getText().toString().toString())){
			Utils.showToast(this, "请输入密码");
		} else if(!FormatUtils.isSuitable1(_edt_pwd.getText().toString().trim())){
			Utils.showToast(this, "密码为6-20位字母、数字或其组合");
		} else if(TextUtils.isEmpty(_edt_pwd_confirm.getText().toString().toString())){
			Utils.showToast(this, "请再次输入密码");
		} else if(!FormatUtils.isSuitable1(_edt_pwd_confirm.getText().toString().trim())){
			Utils.showToast(this, "密码为6-20位字母、数字或其组合");
		} else if(!_edt_pwd.getText().toString().equals(_edt_pwd_confirm.getText().toString())){
			Utils.showToast(this, "两次密码不一致");
		}  else {
			// 验证码尚未获取时也按验证码错误处理
			if(_code == null || !_code.equals(_edt_code.getText().toString().trim()) ||
					!_phone.equals(_edt_phone.getText().toString().trim())){
				Utils.showToast(this, "验证码错误");
			} else {
				isSuitable = true;
			}
		}		
		return isSuitable;
	}
	
	/**
	 * 显示验证码的剩余时间
	 */
	public void identyfyingCode() {
		_btn_send.setEnabled(false);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The task sends 120, 119 and so on, so the button shows the remaining seconds;
				// the tick carrying 0, about 120 seconds after the start, restores the button and
				// stops both timer and task.
				if (msg.what > 0) {
					// 剩余时间显示，Button按钮改为不可用
					_btn_send.setText("还剩" + msg.what + "秒");
					_btn_send.setEnabled(false);

				} else {// 否则，Button按钮可点击，文字改为重新获取验证码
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
		// A zero delay shows 120 at once, then one tick follows every 1000 ms on the Timer's own
		// thread.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_findpwd);
		
	}

	@Override
	public void initView() {
		_edt_phone = (EditText) findViewById(R.id.edt_phone);
		_edt_code = (EditText) findViewById(R.id.edt_code);
		_edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		_edt_pwd_confirm = (EditText) findViewById(R.id.edt_pwd_confirm);
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_btn_send = (Button) findViewById(R.id.btn_send);
		_btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void listener() {
		_btn_send.setOnClickListener(this);
		_btn_login.setOnClickListener(this);
		_rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		
	}

}
