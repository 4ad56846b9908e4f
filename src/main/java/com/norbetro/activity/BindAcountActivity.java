/*
 * Lets a user who arrived through a third-party login attach that login to a phone account: either
 * an existing account (tab 1, phone and password) or a new one (tab 2, phone, password and SMS
 * code). logicDispose reads the ThirdLoginModle from the "modle" extra and draws the selected tab.
 * onClick switches tabs and requests SMS codes; on commit, once CheckInput passes, it fills the
 * model from the visible tab's fields and hands it to the inherited bind call. On success the
 * returned user is saved, the location is uploaded, a login-success broadcast is sent and the
 * activity finishes with RESULT_OK. A successful code request starts a 120-second countdown on the
 * send button, driven by a Timer and a Handler.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.ThirdLoginModle;
import com.norbetro.bean.User;
import com.norbetro.bean.request.RequestLatLng;
import com.norbetro.controler.activitycontroller.BindAcountActivityControler;
import com.norbetro.uitls.Constants;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.MD5Util;
import com.norbetro.uitls.PhoneUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.TimeUtils;
import com.norbetro.uitls.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BindAcountActivity extends BindAcountActivityControler {
	
	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private Button _btn_send;
	private Button _btn_commit;
	private EditText _edt_phone;
	private EditText _edt_phone_new;
	private EditText _edt_pwd;
	private EditText _edt_pwd_new;
	private EditText _edt_code;
	
	private LinearLayout _ll_content_bind;
	private LinearLayout _ll_content_new;
	
	private TextView _tv_account_n;
	private TextView _tv_account_y;
	
	/**
	 * Selected tab. It decides which fields CheckInput validates and which fields fill the model,
	 * and it is sent as bindType; 1 and 2 are the only values ever assigned.
	 */
	private int curruntTab = 1;//1绑定 2新建
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			gotoAfterServiceProgressOrderListActivity(this);
			break;
		case R.id.tv_account_y:
			// Tapping the tab that is already selected does nothing, so the view is not redrawn.
			if(curruntTab !=1){
				curruntTab = 1;
				updateTableView();
			}
			break;
		case R.id.tv_account_n:
			if(curruntTab !=2){
				curruntTab = 2;
				updateTableView();
			}
			break;
		case R.id.btn_send:
			// Only the new-account phone is checked, because the SMS code belongs to tab 2; an
			// invalid number stops here before any request is made.
			if(!PhoneUtils.isMobileNO(_edt_phone_new.getText().toString())){
				Utils.showToast(this, "请输入合法的手机号");
				return;
			}
			getVerificationCode(new VerificationCodeListener() {
						
						@Override
						public void onSuccess(String verificationCode) {
							// The countdown starts only after the code request reports success, so
							// a failed request leaves the button usable.
							identyfyingCode();
						}
						
						@Override
						public void onFailure() {
							
						}
					}, _edt_phone_new.getText().toString().trim());
			break;
		case R.id.btn_commit:
			if(CheckInput()){
				if(curruntTab == 1){
					_thirdLoginModle.userName = _edt_phone.getText().toString().trim();
					// The trimmed password is MD5-encoded before it is stored, so the model
					// carries only the hash.
					_thirdLoginModle.passWord = MD5Util.MD5Encode(_edt_pwd.getText().toString().trim());
				}else{
					_thirdLoginModle.userName = _edt_phone_new.getText().toString().trim();
					_thirdLoginModle.passWord = MD5Util.MD5Encode(_edt_pwd_new.getText().toString().trim());
					// Only the new-account path sets valideCode; on tab 1 the field keeps whatever
					// value the passed-in model already held.
					_thirdLoginModle.valideCode = _edt_code.getText().toString().trim();
				}
				// bindType takes the tab number, so 1 means bind to an existing account and 2
				// means create a new one.
				_thirdLoginModle.bindType = curruntTab;
				bind(new DataRequestListener() {

					@Override
					public void onSuccess(User user) {
						// uploadLatLng sends nothing while ApplicationEx.user is null, so it is
						// called after the user is saved.
						ApplicationEx.getInstance().saveUser(user);
						uploadLatLng(ApplicationEx.latitude,
								ApplicationEx.longitude);
						sendLoginSuccessBroadCast();
						// An empty intent with RESULT_OK tells the caller that binding succeeded.
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onFailure() {
					}
				}, _thirdLoginModle);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_bindacount);
	}

	/**
	 * Redraws the tab strip: the selected tab gets the red background and the other gets grey,
	 * only the matching form is visible, and the commit label switches between "bind" and
	 * "authorize and bind".
	 */
	private void updateTableView(){
		if(curruntTab == 1){
			_tv_account_y.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_left_red_r));
			_tv_account_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_right_grey_r));
			_ll_content_bind.setVisibility(View.VISIBLE);
			_ll_content_new.setVisibility(View.GONE);
			_btn_commit.setText("绑定");
		}else{
			_tv_account_y.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_left_grey_r));
			_tv_account_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_right_red_r));
			_ll_content_bind.setVisibility(View.GONE);
			_ll_content_new.setVisibility(View.VISIBLE);
			_btn_commit.setText("授权并绑定");
		}
	}
	
	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);

		_btn_commit = (Button) findViewById(R.id.btn_commit);
		_btn_send = (Button) findViewById(R.id.btn_send);
		_edt_code = (EditText) findViewById(R.id.edt_code);
		_edt_phone = (EditText) findViewById(R.id.edt_phone);
		_edt_phone_new = (EditText) findViewById(R.id.edt_phone_new);
		_edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		_edt_pwd_new = (EditText) findViewById(R.id.edt_pwd_new);
		_ll_content_bind = (LinearLayout) findViewById(R.id.ll_content_bind);
		_ll_content_new = (LinearLayout) findViewById(R.id.ll_content_new);
		_tv_account_n = (TextView) findViewById(R.id.tv_account_n);
		_tv_account_y = (TextView) findViewById(R.id.tv_account_y);
		
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_btn_commit.setOnClickListener(this);
		_btn_send.setOnClickListener(this);
		
		_tv_account_n.setOnClickListener(this);
		_tv_account_y.setOnClickListener(this);
	}
	
	private ThirdLoginModle _thirdLoginModle;

	@Override
	public void logicDispose() {
		// Without a "modle" extra there is nothing to bind, so the activity finishes; finish does
		// not return from this method, so updateTableView still runs.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().hasExtra("modle")) {
			_thirdLoginModle = (ThirdLoginModle) getIntent().getExtras()
					.getSerializable("modle");
		} else {
			finish();
		}
		updateTableView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks only the current tab's fields, in order (empty phone, phone format, empty password
	 * and, on tab 2, empty code), toasting the first failure and returning false; emptiness is
	 * tested on the raw text and the phone format on the trimmed text.
	 */
	private boolean CheckInput() {
		if(curruntTab == 1){
			if (StringUtils.isEmpty(_edt_phone.getText().toString())){
				Utils.showToast(this, "请输入手机号");
				return false;
			}
			if(!PhoneUtils.isMobileNO(_edt_phone.getText().toString().trim())){
				Utils.showToast(this, "请输入合法的手机号");
				return false;
			}
			if (StringUtils.isEmpty(_edt_pwd.getText().toString())){
				Utils.showToast(this, "密码不能为空");
				return false;
			}
		}else{
			if (StringUtils.isEmpty(_edt_phone_new.getText().toString())){
				Utils.showToast(this, "请输入手机号");
				return false;
			}
			if(!PhoneUtils.isMobileNO(_edt_phone_new.getText().toString().trim())){
				Utils.showToast(this, "请输入合法的手机号");
				return false;
			}
			if (StringUtils.isEmpty(_edt_pwd_new.getText().toString())){
				Utils.showToast(this, "密码不能为空");
				return false;
			}
			if (StringUtils.isEmpty(_edt_code.getText().toString())){
				Utils.showToast(this, "验证码不能为空");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends the coordinates with the user id and a formatted timestamp. The token is computed from
	 * the request's JSON, so every field has to be set before getToken is called.
	 */
	private void uploadLatLng(double latitude,double longitude){
		if(ApplicationEx.user!=null){
		RequestLatLng ql = new RequestLatLng();
		ql.UserId = ApplicationEx.user.userId;
		ql.latitude = latitude;
		ql.longitude = longitude;
		String time = TimeUtils.getStandardTimeNew2(System.currentTimeMillis());
		ql.createtime = time;
		String token = HttpUtil.getToken(gson.toJson(ql).toString());
		final String url =HttpUtil.getUrl("http://203.0.113.10:9102/member/locate.htm", token);
		netRequest(url, ql, new RequestUtils.DataCallback(){

			@Override
			public void processData(Response response) throws Exception {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		},false);
		}
	}
	private void sendLoginSuccessBroadCast(){
		Intent intent = new Intent();
		intent.setAction(Constants.LOGIN_SUCCESS);
		sendBroadcast(intent);
	}
	
	Timer timer;  
	TimerTask timerTask;  
	private Handler handler;  
	/**
	 * Disables the send button and counts down from 120. The task fires immediately and then once
	 * a second, so the button shows 120 at once; after 120 seconds the message with value 0
	 * re-enables it and cancels the timer and task.
	 */
	public void identyfyingCode() {
		_btn_send.setEnabled(false);
		handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                // Positive values are the seconds remaining; the message with value 0 ends the
                // countdown.
                if(msg.what>0){  
                	_btn_send.setText("还剩"+msg.what+"秒");  
                	_btn_send.setEnabled(false);
                }else{  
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
            int i=120;  
            public void run() {  
                // The timer runs on its own thread, so views are updated in the Handler rather
                // than here.
                Message msg = new Message();  
                msg.what = i--;  
                handler.sendMessage(msg);  
            }  
        };
        timer.schedule(timerTask, 0, 1000);  
	}
}
