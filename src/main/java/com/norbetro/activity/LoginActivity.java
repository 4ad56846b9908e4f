/*
 * Signs a user in with a phone number and password, or through QQ or WeChat authorisation, then
 * broadcasts the success and closes. Phone login calls the inherited login with a listener. QQ
 * login runs the Tencent SDK login, sets the returned token on the shared Tencent instance,
 * fetches the profile and passes it to thirdLogin. WeChat login sends an authorisation request,
 * waits for a broadcast carrying the code, exchanges the code for a token, fetches the profile and
 * passes it to thirdLogin. A user id of zero or less from thirdLogin opens the account-binding
 * page instead. The phone, QQ and WeChat success paths each save the user, upload the stored
 * location, broadcast LOGIN_SUCCESS and finish.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.ThirdLoginModle;
import com.norbetro.bean.User;
import com.norbetro.bean.WxToken;
import com.norbetro.bean.request.RequestLatLng;
import com.norbetro.controler.activitycontroller.LoginActivityControler;
import com.norbetro.net.AsyncHttpClient;
import com.norbetro.net.AsyncHttpResponseHandler;
import com.norbetro.uitls.Constants;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.PhoneUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.TimeUtils;
import com.norbetro.uitls.Utils;

import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends LoginActivityControler {

    /**
     * Used to create and register the WeChat API, and together with the secret below in the
     * request that exchanges a code for a token.
     */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    /**
     * Passed to Tencent.createInstance the first time QQ login runs on this page.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private LinearLayout _ll_tencent;

    private EditText _edt_phone;
    private EditText _edt_pwd;
    private Button _btn_login;
    private RelativeLayout _rl_right;
    private TextView _tv_findPassword;
    private LinearLayout _ll_weixin;
    private RelativeLayout _rl_left;
    /**
     * Read from the needNewMainPage extra in logicDispose, and false when that extra is absent.
     */
    boolean _needNewMainPage = false;

    //与获取accessToke之后的结果接口

    Tencent tencent;
    /**
     * Receives the QQ profile. A new one is created each time the QQ login callback completes.
     */
    IUiListener userInfoIListener;
    /**
     * Held in a field because onActivityResult passes the Tencent result codes to it. It stays
     * null until onQQLoginClick builds it.
     */
    IUiListener tencentLoginListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                gotoRegistPage();
                break;

            case R.id.btn_login:
                // Both fields are trimmed before the inherited login is called. On failure the
                // page stays as it is, since onFailure is empty.
                if (checkInput()) {
                    login(_edt_phone.getText().toString().trim(), _edt_pwd.getText().toString().trim(), new LoginListener() {
                        @Override
                        public void onSuccess(String str) {
                            // The user is saved before uploadLatLng runs, and uploadLatLng sends
                            // nothing unless ApplicationEx.user is set.
                            ApplicationEx.getInstance().saveUser(str);
                            uploadLatLng(ApplicationEx.latitude, ApplicationEx.longitude);
                            sendLoginSuccessBroadCast();
                            finish();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                break;
            case R.id.tv_findPassword:
                gotoFindPasswordPage();
                break;
            case R.id.ll_weixin:
                //微信登录
                showDialog();
                weixinOauth();
                break;
            case R.id.ll_tencent:
                showDialog();
                onQQLoginClick();
                break;

        }
    }

    /**
     * Static and public, and replaced by weixinOauth on every WeChat click.
     */
    public static IWXAPI WXapi;
    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_login);
        // The views are bound here rather than in initView, and initView already uses
        // _tv_findPassword. So setupViewLayout must run before initView.
        _edt_phone = (EditText) findViewById(R.id.edt_phone);
        _edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        _btn_login = (Button) findViewById(R.id.btn_login);
        _rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        _tv_findPassword = (TextView) findViewById(R.id.tv_findPassword);
        _ll_tencent = (LinearLayout) findViewById(R.id.ll_tencent);
        _ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        _rl_left = (RelativeLayout) findViewById(R.id.rl_left);
    }

    @Override
    public void initView() {
        _tv_findPassword.setText(Html.fromHtml("<u>忘记密码？</u>"));

        pageReceiver = new PageReceiver();
        // Registered here and unregistered in onDestroy. The broadcast it listens for carries the
        // WeChat authorisation code that starts the token exchange.
        registerReceiver(pageReceiver,new IntentFilter("com.uroaming.wxlogin"));
    }

    @Override
    public void listener() {
        _btn_login.setOnClickListener(this);
        _tv_findPassword.setOnClickListener(this);
        _ll_tencent.setOnClickListener(this);
        _rl_right.setOnClickListener(this);
        _rl_left.setOnClickListener(this);
        _ll_weixin.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        _needNewMainPage = getIntent().getBooleanExtra("needNewMainPage", false);
    }

    // 用于登录的函数

    private void onQQLoginClick() {
        // The Tencent instance is created once per activity and reused on later QQ clicks,
        // together with any token set on it.
        if (null == tencent) {
            tencent = Tencent.createInstance(QQ_APP_ID, this);
        }
        // Any earlier session is logged out first. The login flow below runs only when the session
        // is not valid afterwards; a valid session leaves the click with no further effect.
        tencent.logout(this);//注销
        if (tencent.isSessionValid()) {
        } else {
            tencentLoginListener = new IUiListener() {

                @Override
                public void onComplete(Object o) {
                    // The login result is read as a JSONObject. Its token fields are applied
                    // further down, after the profile listener has been prepared.
                    JSONObject obj = (JSONObject) o;
                    userInfoIListener=new IUiListener() {
                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onComplete(Object o) {
                            // The profile response fields read below become the third-party login
                            // model.
                            JSONObject jsonObject=(JSONObject)o;
                            Log.e("onComplete",jsonObject.toString()  );
                            String nickname =jsonObject.optString("nickname");
                            String headPic = jsonObject.optString("figureurl_2");
                            String sex = jsonObject.optString("gender");
                            ThirdLoginModle modle = new ThirdLoginModle();
                            // Type 7 is set on this QQ path and type 4 on the WeChat path. The
                            // openid comes from the Tencent instance set during login.
                            modle.type = 7;
                            modle.openId = tencent.getOpenId();
                            modle.logoUrl = headPic;
                            modle.nickName = nickname;
                            // Only a gender equal to the compared string maps to 0. Any other
                            // value, including the empty string that optString gives for a missing
                            // key, maps to 1.
                            if (sex != null) {
                                if (sex.equals("男")) {
                                    modle.sex = 0;
                                } else {
                                    modle.sex = 1;
                                }
                            }
                            thirdLogin(modle, new ThirdLoginListener() {
                                @Override
                                public void onSuccess(User user) {
                                    // A user id of zero or less sends the same model to the
                                    // binding page instead of completing login. Otherwise the user
                                    // is saved before the location upload, the broadcast and the
                                    // finish.
                                    if (user.userId <= 0) {
                                        gotoBindAcountActivity(modle);
                                    } else {
                                        ApplicationEx.getInstance().saveUser(user);
                                        uploadLatLng(ApplicationEx.latitude, ApplicationEx.longitude);
                                        sendLoginSuccessBroadCast();
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    try {
                        // getString throws on a missing key and the empty catch absorbs it, which
                        // leaves the token unset. The token and openid are applied only when all
                        // three values are non-empty.
                        String accessToken = obj.getString("access_token");
                        String expires = obj.getString("expires_in");
                        String openID = obj.getString("openid");
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)) {
                            tencent.setAccessToken(accessToken, expires);
                            tencent.setOpenId(openID);
                        }
                    } catch (Exception e) {

                    }

                    Log.e("getAppId",tencent.getQQToken().getAppId() + "" );
                    Log.e("getOpenId",tencent.getQQToken().getOpenId() + "" );
                    // The profile request runs after the try block even when the token was not
                    // applied, using whatever QQToken the instance holds.
                    UserInfo userInfo = new UserInfo(LoginActivity.this,tencent.getQQToken());
                    userInfo.getUserInfo(userInfoIListener);

                }

                @Override
                public void onError(UiError uiError) {
                    Log.i("onError",  "#onError " +uiError.errorMessage);

                }

                @Override
                public void onCancel() {
                    Log.i("onCancel","#onCancel 取消");
                }
            };


            //all表示获取所有权限
            tencent.login(this,"all", tencentLoginListener);

        }

    }
//    登录成功的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // These two request codes are passed to the Tencent SDK, so that the QQ login result
        // reaches tencentLoginListener.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data,tencentLoginListener);
        }
        switch (requestCode) {
            // Code 181 falls through to 99. Either code with RESULT_OK broadcasts success and
            // finishes without saving a user here. Other result codes do nothing.
            case 181:
            case 99:
                switch (resultCode) {
                    case RESULT_OK:
                        // 登录成功，传递登录成功结果，并结束登录界面
                        sendLoginSuccessBroadCast();
                        finish();
                        break;
                }

        }

        // The superclass handler is called last, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkInput() {
        boolean isSuc = true;
        // An empty field is checked before the format check, so at most one toast appears. The
        // password field is not examined here.
        if (TextUtils.isEmpty(_edt_phone.getText().toString().trim())) {
            Utils.showToast(this, "手机号不能为空");
            isSuc = false;
        } else if (!PhoneUtils.isMobileNO(_edt_phone.getText().toString().trim())) {
            Utils.showToast(this, "请输入合法的手机号");
            isSuc = false;
        }
        return isSuc;
    }

    private void sendLoginSuccessBroadCast() {
        // The intent carries only the LOGIN_SUCCESS action and no extras.
        Intent intent = new Intent();
        intent.setAction(Constants.LOGIN_SUCCESS);
        sendBroadcast(intent);
    }

    private void uploadLatLng(double latitude, double longitude) {
        // Nothing is sent without a current user. Each login success path calls this right after
        // saveUser.
        if (ApplicationEx.user != null) {
            RequestLatLng requestLatLng = new RequestLatLng();
            requestLatLng.UserId = ApplicationEx.user.userId;

            requestLatLng.latitude = latitude;
            requestLatLng.longitude = longitude;
            // The creation time is the current time, formatted by TimeUtils.
            String createTime = TimeUtils.getStandardTimeNew2(System.currentTimeMillis());
            requestLatLng.createtime = createTime;
            String json = gson.toJson(requestLatLng).toString();
            // The token is derived from the same JSON that describes the request, then
            // HttpUtil.getUrl combines it with the endpoint.
            String token = HttpUtil.getToken(json);
            String finalUrl = HttpUtil.getUrl("http://203.0.113.10:9102/member/locate.htm", token);
            // The response is ignored, and failures go only to the parent callback's handling.
            netRequest(finalUrl, requestLatLng, new RequestUtils.DataCallback() {
                @Override
                public void processData(Response serviceResult) throws Exception {

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                }
            }, false);
        }
    }

    private void gotoMainPage() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /*
* 向微信发起授权请求
* */
    private void weixinOauth(){

        // The API is recreated and registered on every click. The check below shows a toast and
        // returns early when the client is missing or does not support the API.
        WXapi= WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID,true);
        WXapi.registerApp(WEIXIN_APP_ID);
        if(!(WXapi.isWXAppInstalled() && WXapi.isWXAppSupportAPI())){
            Toast.makeText(LoginActivity.this, "没有检测到微信客户端，请安装后再试", Toast. LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req =new SendAuth.Req();
        // The userinfo scope is requested because the token obtained later is used to fetch the
        // user's profile.
        req.scope ="snsapi_userinfo";
        req.state ="wechat_sdk_demo";
        // Only the send result is logged. The authorisation code arrives later through
        // PageReceiver, which calls the overload below.
        boolean weixinreulst = WXapi.sendReq(req);
        Log.i("weixin",weixinreulst + "" );
    }

    //第一次验证code得到结果
    private void    login(final String accessToken, String callNum, final String code){
        // Only callNum equal to "getAtoken" does anything. The code is exchanged for a token, the
        // token fetches the profile, and the profile goes to thirdLogin.
        String requestUrl;
        AsyncHttpClient client=new AsyncHttpClient();
        new TreeMap<String, String>();
        if(callNum.equals("getAtoken")){
            //获取accessToken
            requestUrl ="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ WEIXIN_APP_ID
                    +"&secret="+WEIXIN_APP_SECRET+"&code="+code
                    +"&grant_type=authorization_code";
            // Circular redirects are allowed on this client, and on the second client below,
            // before the request is sent.
            client.getHttpClient().getParams().setParameter(  "http.protocol.allow-circular-redirects", true);
            client.get(this, requestUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
                    WxToken wxToken=new WxToken();
                    String s =new String(responseBody);
                    try{
                        JSONObject jsonObject=new JSONObject(s);
                        JsonObject jsonObject1=new JsonParser().parse(s).getAsJsonObject();
                        // An errcode key in the response means the exchange failed, and the whole
                        // response text is shown in the toast. Without it, the token fields are
                        // read.
                        if(jsonObject1.has("errcode") ) {
                            //accessToken失败
                            Utils.showToast(LoginActivity.this,"授权失败"+jsonObject1.toString());
                        }else {
                            //accessToken成功
                            String access_token=(String)jsonObject.opt("access_token");
                            int expires_in=(Integer)jsonObject.opt("expires_in");
                            String refresh_token=(String)jsonObject.opt("refresh_token");
                            String openid=(String)jsonObject.opt("openid");//openid是属于某一个app微信的
                            String scope=(String)jsonObject.opt("scope");
                            wxToken.setAccess_token(access_token);
                            wxToken.setExpires_in(expires_in);
                            wxToken.setRefresh_token(refresh_token);
                            wxToken.setOpenid(openid);
                            wxToken.setScope(scope);
                            Gson gson=new Gson();
                            gson.toJson(wxToken);
                            // The profile URL is built from the openid and access token just
                            // returned, so the profile request depends on a successful exchange.
                            final String url1="https://api.weixin.qq.com/sns/userinfo?"+	"openid="+openid+"&"+
                                    "access_token="+access_token;
                            // 获取微信用户信息
                            final AsyncHttpClient client=new AsyncHttpClient();
                            client.getHttpClient().getParams().setParameter(  "http.protocol.allow-circular-redirects", true);
                            client.get(LoginActivity.this,url1,new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Log.e("responseBody11",new String(responseBody));
                                    String s =new String(responseBody);
                                    // An empty body is ignored and no login is attempted.
                                    if (s == null || s.length() <= 0) {

                                    }  else {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(s);
                                            ThirdLoginModle modle = new ThirdLoginModle();
                                            modle.type = 4;
                                            modle.openId = openid;
                                            modle.logoUrl = jsonObject.optString("headimgurl");
                                            modle.nickName = jsonObject.optString("nickname");
                                            // A sex value of 1 maps to 0, and every other value
                                            // maps to 1. optInt gives 0 for a missing field, so
                                            // for example sex 2 or no field both give 1.
                                            int sex = jsonObject.optInt("sex");
                                            if (sex == 1) {
                                                modle.sex = 0;
                                            } else {
                                                modle.sex = 1;
                                            }
                                            thirdLogin(modle, new ThirdLoginListener() {
                                                @Override
                                                public void onSuccess(User user) {
                                                    // A null user is ignored. A user id of zero or less
                                                    // opens the binding page with this model, just as on
                                                    // the QQ path.
                                                    if (user != null) {
                                                        if (user.userId <= 0) {

                                                            gotoBindAcountActivity(modle);
                                                        } else {
                                                            // 登陆成功，调地图定位接口，存储定位信息
                                                            ApplicationEx.getInstance().saveUser(user);
                                                            uploadLatLng(ApplicationEx.latitude, ApplicationEx.longitude);
                                                            sendLoginSuccessBroadCast();
                                                            finish();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure() {

                                                }
                                            });
                                        } catch (JSONException e) {
                                            // A profile that fails to parse shows a toast, and
                                            // login stops there.
                                            e.printStackTrace();
                                            Utils.showToast(LoginActivity.this, "数据解析异常");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }

                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    Toast.makeText(LoginActivity.this,s,0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed token exchange only logs the status code, leaving the page as it
                    // is.
                    Log.e("statusCode",statusCode+"");
                }
            });
        }
    }
    /**
     * Registered in initView for the one WeChat login action. It reads the "code" extra and starts
     * the token exchange.
     */
    class PageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                String code = intent.getStringExtra("code");
                Log.e("code",code +"" );
                // Only the registered action starts the exchange, passing a null token and the
                // received code.
                if(action.equals("com.uroaming.wxlogin")){
                    login(null, "getAtoken",code);
                }
            }
        }
    }
    /**
     * Assigned in initView. It stays null if the page is destroyed before initView runs.
     */
    PageReceiver pageReceiver;
    @Override
    protected void onDestroy() {
        // The null check skips unregistering when initView never registered the receiver.
        if(pageReceiver != null){
            unregisterReceiver(pageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the dialog opened before QQ or WeChat login whenever the page pauses, including
        // when the external login screen takes over.
        closeDialog();
        super.onPause();
    }
}
