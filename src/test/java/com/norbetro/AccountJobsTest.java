/*
 * Drives the account screens end to end under Robolectric against the test server started before
 * each test, checking both the screens and the server's records. Each test taps views and types
 * into fields, then uses runUntil to wait for results that depend on the network. It then asserts
 * on toasts, finished activities, result codes, the logged-in user held by ApplicationEx, and
 * broadcast intents. Tests that need an existing account use DEMO with password 123456; sign-ups
 * and new bindings use NEW. The private helpers at the end hold the steps shared by several tests.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.activity.BindAcountActivity;
import com.norbetro.activity.EditPasswordActivity;
import com.norbetro.activity.EditUserInfoActivity;
import com.norbetro.activity.FindPasswordActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.RegisterActivity;
import com.norbetro.activity.WebUrlActvity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.ThirdLoginModle;
import com.norbetro.bean.User;
import com.norbetro.fragment.hometab.MineFragment;
import com.norbetro.uitls.Constants;
import com.norbetro.wheelview.WheelView;
import com.norbetro.wheelview.WheelView1;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/**
 * The account jobs: log in with phone, QQ (binding an existing or a new account) or WeChat,
 * register, reset and change the password, edit the profile, unbind third-party accounts, log out.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	/**
	 * DEMO logs in with 123456 and carries the nickname 演示用户; NEW is the number the tests sign up
	 * or bind as a new account.
	 */
	private static final String DEMO = "13800000000";
	private static final String NEW = "13900000009";

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Opening Mine while logged out starts the login screen. A good login sets the user,
	 * broadcasts LOGIN_SUCCESS and reports the app's latitude to the server.
	 */
	@Test
	public void phoneLoginFromMineTabShowsNicknameAndCounters() throws Exception {
		MainActivity main = main().get();
		click(main, R.id.tv_tab_mine);
		LoginActivity login = launch(nextStarted(main, 5000));
		type(login, R.id.edt_phone, DEMO);
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		runUntil(login::isFinishing, 15000);
		assertEquals("演示用户", user().nickName);
		assertTrue(loginSuccessSent());
		// The location reaches the server asynchronously, so the test waits until the server
		// record has a locateTime before comparing the latitude.
		runUntil(() -> serverUser(DEMO).has("locateTime"), 15000);
		assertEquals(ApplicationEx.latitude, serverUser(DEMO).get("latitude").getAsDouble(), 1e-9);

		View mine = mineTab(main);
		// The counters appear only after their data arrives; DEMO's counters read 1 and 4.
		runUntil(() -> mine.findViewById(R.id.tv_waitpay_count).getVisibility() == View.VISIBLE, 15000);
		assertEquals("演示用户", text(mine, R.id.tv_name));
		assertEquals("1", text(mine, R.id.tv_waitpay_count));
		assertEquals("4", text(mine, R.id.tv_waitget_count));
	}

	@Test
	public void loginChecksWrongPasswordAndWeChatMissing() throws Exception {
		LoginActivity login = loginScreen();
		// The checks run in order: empty phone, malformed phone, then the server's wrong-password
		// reply, which leaves no user and keeps the screen open.
		click(login, R.id.btn_login);
		assertEquals("手机号不能为空", toast());
		type(login, R.id.edt_phone, "1380000");
		click(login, R.id.btn_login);
		assertEquals("请输入合法的手机号", toast());
		type(login, R.id.edt_phone, DEMO);
		type(login, R.id.edt_pwd, "654321");
		click(login, R.id.btn_login);
		runUntil(() -> "密码错误".equals(toast()), 15000);
		assertNull(user());
		assertFalse(login.isFinishing());

		// No WeChat client is reported installed in this test, so the button only shows a toast.
		click(login, R.id.ll_weixin);
		assertEquals("没有检测到微信客户端，请安装后再试", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqLoginBindsNewAccountWithCode() throws Exception {
		// The QQ login reports this identity; its sex "女" is later stored as "1".
		Tencent.setTestIdentity("qq-openid-new", "小Q", null, "女");
		LoginActivity login = loginScreen();
		click(login, R.id.ll_tencent);
		BindAcountActivity bind = launch(nextStarted(login, 15000));
		// Switching to the new-account tab changes the commit button to 授权并绑定.
		click(bind, R.id.tv_account_n);
		assertEquals("授权并绑定", text(bind, R.id.btn_commit));
		type(bind, R.id.edt_phone_new, NEW);
		click(bind, R.id.btn_send);
		// The button text turning to 还剩… marks the countdown after sending, and only then is the
		// server's code read.
		runUntil(() -> text(bind, R.id.btn_send).startsWith("还剩"), 15000);
		type(bind, R.id.edt_pwd_new, "abc123");
		type(bind, R.id.edt_code, ShopServer.lastCode(NEW));
		click(bind, R.id.btn_commit);
		runUntil(bind::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(NEW, user().userName);
		assertEquals("小Q", user().nickName);
		assertEquals("1", user().sex);
	}

	@Test
	public void weChatLoginBindsNewIdentityThenLogsStraightIn() throws Exception {
		// WeChat is reported installed and this openid is not yet bound, so the first login ends
		// on the bind screen.
		WXAPIFactory.setTestInstalled(true);
		WXAPIFactory.setTestIdentity("wx-openid-new", "小微", 2, "http://203.0.113.10:9102/norbetro/images/wx1.png");
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = first.get();
		click(login, R.id.ll_weixin);
		// reply is the intent started by the WeChat button; it is launched here and kept so it can
		// be delivered a second time at the end.
		Intent reply = nextStarted(login, 5000);
		launch(reply);
		bindToDemo(nextStarted(login, 15000), 4, "wx-openid-new", "小微");
		// Destroys the first login screen before the second login begins.
		first.destroy();

		// With the identity now bound, the next WeChat login finishes without a bind screen.
		ApplicationEx.getInstance().clearUser();
		LoginActivity again = loginScreen();
		click(again, R.id.ll_weixin);
		launch(nextStarted(again, 5000));
		runUntil(again::isFinishing, 15000);
		assertEquals("演示用户", user().nickName);

		// WeChat's code is good for one sign-in only
		ShadowToast.reset();
		launch(reply);
		runUntil(() -> toast() != null && toast().startsWith("授权失败"), 15000);
	}

	@Test
	public void registerWithCodeLogsInAndShowsTerms() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.rl_right);
		// Kept so the register screen's result can be delivered back to the login screen below.
		Intent regIntent = nextStarted(login, 5000);
		RegisterActivity reg = launch(regIntent);
		click(reg, R.id.tv_agreement);
		WebUrlActvity terms = launch(nextStarted(reg, 5000));
		assertTrue(visibleTexts(terms).contains("服务条款"));

		type(reg, R.id.edt_phone, NEW);
		click(reg, R.id.btn_send);
		runUntil(() -> text(reg, R.id.btn_send).startsWith("还剩"), 15000);
		type(reg, R.id.edt_code, ShopServer.lastCode(NEW));
		type(reg, R.id.edt_pwd, "abc123");
		type(reg, R.id.edt_pwd_confirm, "abc123");
		type(reg, R.id.edt_nickName, "新会员");
		click(reg, R.id.btn_regist);
		runUntil(reg::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(NEW, user().userName);
		assertEquals("新会员", user().nickName);
		// Delivering RESULT_OK from registration finishes the login screen, and LOGIN_SUCCESS must
		// have been broadcast by then.
		shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertTrue(loginSuccessSent());
	}

	@Test
	public void registerAndBindChecksAndRefusals() throws Exception {
		RegisterActivity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		click(reg, R.id.btn_send);
		assertEquals("请输入正确的手机号", toast());
		// Each row holds a field's id name, the text to type (null types nothing) and the toast
		// expected after pressing register. The rows fill the form one field at a time, in the
		// order the screen checks it.
		String[][] steps = { { null, null, "请输入正确的手机号" }, { "edt_phone", NEW, "请输入验证码" },
				{ "edt_code", "123456", "请输入密码" }, { "edt_pwd", "ab1", "密码为6-20位字母、数字或组合" },
				{ "edt_pwd", "abc123", "请再次输入密码" }, { "edt_pwd_confirm", "abc-123", "密码为6-20位字母、数字或其组合" },
				{ "edt_pwd_confirm", "abc124", "两次密码不一致" }, { "edt_pwd_confirm", "abc123", "用户名不能为空" } };
		checks(reg, R.id.btn_regist, steps);
		// A number that is already registered is refused when asking for a code.
		type(reg, R.id.edt_phone, DEMO);
		click(reg, R.id.btn_send);
		runUntil(() -> "该手机号已注册".equals(toast()), 15000);

		// A QQ identity built by hand; 7 is the type the QQ login passes to the bind screen in
		// unbindQqThenQqLoginBindsExistingAccount.
		ThirdLoginModle qq = new ThirdLoginModle();
		qq.type = 7;
		qq.openId = "qq-openid-new";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAcountActivity.class);
		intent.putExtra("modle", qq);
		BindAcountActivity bind = launch(intent);
		checks(bind, R.id.btn_commit, new String[][] { { null, null, "请输入手机号" }, { "edt_phone", "123", "请输入合法的手机号" },
				{ "edt_phone", DEMO, "密码不能为空" } });
		type(bind, R.id.edt_pwd, "123456");
		click(bind, R.id.btn_commit);
		// DEMO already has a QQ binding (演示QQ in the unbind test), so binding another QQ to it is
		// refused and the screen stays open.
		runUntil(() -> "该手机号已绑定其他QQ账号".equals(toast()), 15000);
		assertFalse(bind.isFinishing());
		// On the new-account tab, the code button checks the new phone field, which is still empty
		// here.
		click(bind, R.id.tv_account_n);
		click(bind, R.id.btn_send);
		assertEquals("请输入合法的手机号", toast());
		checks(bind, R.id.btn_commit, new String[][] { { null, null, "请输入手机号" }, { "edt_phone_new", NEW, "密码不能为空" },
				{ "edt_pwd_new", "abc123", "验证码不能为空" } });
	}

	/**
	 * The reset goes through a code sent to DEMO; afterwards the old password is refused and the
	 * new one logs in as user 1.
	 */
	@Test
	public void resetForgottenPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_findPassword);
		FindPasswordActivity find = launch(nextStarted(login, 5000));
		type(find, R.id.edt_phone, DEMO);
		click(find, R.id.btn_send);
		assertEquals("验证码已发送到您的手机，请注意查收！", toast());
		runUntil(() -> text(find, R.id.btn_send).startsWith("还剩"), 15000);
		type(find, R.id.edt_code, ShopServer.lastCode(DEMO));
		type(find, R.id.edt_pwd, "newpw1");
		type(find, R.id.edt_pwd_confirm, "newpw1");
		click(find, R.id.btn_login);
		runUntil(find::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		assertEquals(DEMO, user().userName);

		ApplicationEx.getInstance().clearUser();
		assertEquals("密码错误", failedLogin("123456"));
		AppTestSupport.login(DEMO, "newpw1");
		assertEquals(1, user().userId);
	}

	@Test
	public void resetPasswordInputChecks() throws Exception {
		FindPasswordActivity find = launch(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class));
		click(find, R.id.btn_send);
		assertEquals("请输入正确的手机号", toast());
		// The last row passes every local check, but no code was issued (the send at the start
		// failed for the empty phone), so 000000 is rejected.
		checks(find, R.id.btn_login, new String[][] { { null, null, "请输入正确的手机号" }, { "edt_phone", DEMO, "请输入验证码" },
				{ "edt_code", "000000", "请输入密码" }, { "edt_pwd", "ab1", "密码为6-20位字母、数字或其组合" },
				{ "edt_pwd", "newpw1", "请再次输入密码" }, { "edt_pwd_confirm", "ab1", "密码为6-20位字母、数字或其组合" },
				{ "edt_pwd_confirm", "newpw2", "两次密码不一致" }, { "edt_pwd_confirm", "newpw1", "验证码错误" } });
		click(find, R.id.btn_send);
		runUntil(() -> ShopServer.lastCode(DEMO) != null && text(find, R.id.btn_send).startsWith("还剩"), 15000);
		// Picks a code that cannot match the one just issued.
		String wrong = ShopServer.lastCode(DEMO).equals("000000") ? "000001" : "000000";
		type(find, R.id.edt_code, wrong);
		click(find, R.id.btn_login);
		assertEquals("验证码错误", toast());
	}

	@Test
	public void changePasswordFromMineTab() throws Exception {
		AppTestSupport.loginDemoUser();
		MainActivity main = main().get();
		mineTab(main).findViewById(R.id.ll_editpwd).performClick();
		EditPasswordActivity edit = launch(nextStarted(main, 5000));
		// On this screen edt_code holds the current password, as the 请输入原密码 check in the next test
		// shows.
		type(edit, R.id.edt_code, "123456");
		type(edit, R.id.edt_pwd, "abc789");
		type(edit, R.id.edt_pwd_confirm, "abc789");
		click(edit, R.id.btn_login);
		runUntil(edit::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		ApplicationEx.getInstance().clearUser();
		AppTestSupport.login(DEMO, "abc789");
		assertEquals(1, user().userId);
	}

	@Test
	public void changePasswordChecksAndWrongOldPassword() throws Exception {
		AppTestSupport.loginDemoUser();
		EditPasswordActivity edit = launch(new Intent(RuntimeEnvironment.getApplication(), EditPasswordActivity.class));
		// The same stepwise checks; the original password 111111 is wrong, which only the server
		// can report.
		checks(edit, R.id.btn_login, new String[][] { { null, null, "请输入原密码" }, { "edt_code", "111111", "请输入密码" },
				{ "edt_pwd", "ab1", "密码为6-20位字母、数字或其组合" }, { "edt_pwd", "abc789", "请再次输入密码" },
				{ "edt_pwd_confirm", "ab1", "密码为6-20位字母、数字或其组合" }, { "edt_pwd_confirm", "abc780", "两次密码不一致" } });
		type(edit, R.id.edt_pwd_confirm, "abc789");
		click(edit, R.id.btn_login);
		runUntil(() -> "原密码错误".equals(toast()), 15000);
		assertFalse(edit.isFinishing());
	}

	@Test
	public void editProfileFromMineTab() throws Exception {
		AppTestSupport.loginDemoUser();
		ActivityController<MainActivity> c = main();
		MainActivity main = c.get();
		mineTab(main).findViewById(R.id.rl_userInfo).performClick();
		Intent editIntent = nextStarted(main, 5000);
		EditUserInfoActivity edit = launch(editIntent);
		// The profile loads from the server, so the test waits for the nickname before reading the
		// other fields.
		runUntil(() -> text(edit, R.id.edt_nickName).equals("演示用户"), 15000);
		assertEquals("男", text(edit, R.id.tv_sex));
		assertEquals("安徽省 合肥市 蜀山区", text(edit, R.id.tv_area));

		type(edit, R.id.edt_nickName, "");
		click(edit, R.id.rl_right);
		assertEquals("用戶名不能为空", toast());

		type(edit, R.id.edt_nickName, "新昵称");
		// Tapping the sex row switches it from 男 to 女.
		click(edit, R.id.ll_sex);
		assertEquals("女", text(edit, R.id.tv_sex));
		click(edit, R.id.tv_birthday);
		// Sets the date wheels directly: year item 95 is 1995, month item 4 shows 05 and day item
		// 2 shows 03, so confirming gives 1995-05-03.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView1) picker.findViewById(R.id.wheel_year)).setCurrentItem(1995 - 1900);
		((WheelView1) picker.findViewById(R.id.wheel_month)).setCurrentItem(4);
		((WheelView1) picker.findViewById(R.id.wheel_day)).setCurrentItem(2);
		picker.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("1995-05-03", text(edit, R.id.tv_birthday));
		click(edit, R.id.tv_area);
		// Picking item 1 on wheelcity_country and confirming gives 北京市北京市朝阳区 with no spaces; after
		// a reload, the same area shows with spaces.
		Dialog area = ShadowDialog.getLatestDialog();
		((WheelView) area.findViewById(R.id.wheelcity_country)).setCurrentItem(1);
		byText(area.getWindow().getDecorView(), "确定").performClick();
		assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_area));

		click(edit, R.id.rl_right);
		runUntil(edit::isFinishing, 15000);
		assertEquals("保存成功！", toast());
		// Pausing and resuming the main screen lets the Mine tab show the saved nickname.
		c.pause().resume();
		assertEquals("新昵称", text(mineTab(main), R.id.tv_name));

		// the server kept the profile: opening the screen again shows it
		EditUserInfoActivity again = launch(editIntent);
		runUntil(() -> text(again, R.id.edt_nickName).equals("新昵称"), 15000);
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("1995-05-03", text(again, R.id.tv_birthday));
		assertEquals("北京市 北京市 朝阳区", text(again, R.id.tv_area));

		// a region picker closed with 取消 leaves the saved region as it was
		click(again, R.id.tv_area);
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
		click(again, R.id.rl_right);
		runUntil(again::isFinishing, 15000);
		EditUserInfoActivity third = launch(editIntent);
		runUntil(() -> text(third, R.id.edt_nickName).equals("新昵称"), 15000);
		assertEquals("北京市 北京市 朝阳区", text(third, R.id.tv_area));
	}

	@Test
	public void unbindQqThenQqLoginBindsExistingAccount() throws Exception {
		AppTestSupport.loginDemoUser();
		MainActivity main = main().get();
		mineTab(main).findViewById(R.id.ll_canleBind).performClick();
		Intent listIntent = nextStarted(main, 5000);
		// Opened from Mine's unbind row; DEMO starts with one QQ binding, 演示QQ.
		ListView lv = (ListView) launch(listIntent).findViewById(R.id.mListView);
		runUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 15000);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("演示QQ", text(row, R.id.tv_nickName));
		assertEquals("QQ", text(row, R.id.tv_type));
		// Tapping the row unbinds it, and the emptied list shows a toast.
		lv.performItemClick(row, 0, 0);
		runUntil(() -> lv.getAdapter().getCount() == 0, 15000);
		assertEquals("对不起，您还没有绑定三方账号", toast());

		// another QQ now binds to the account, then logs straight in
		ApplicationEx.getInstance().clearUser();
		Tencent.setTestIdentity("qq-openid-new", "小Q", "http://203.0.113.10:9102/norbetro/images/qq2.png", "女");
		LoginActivity login = loginScreen();
		click(login, R.id.ll_tencent);
		// Kept so the bind result can be delivered back to the login screen below.
		Intent bindIntent = nextStarted(login, 15000);
		BindAcountActivity bind = bindToDemo(bindIntent, 7, "qq-openid-new", "小Q");
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(1, user().userId);
		shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, new Intent());
		assertTrue(login.isFinishing());
		assertTrue(loginSuccessSent());

		ApplicationEx.getInstance().clearUser();
		LoginActivity again = loginScreen();
		// The new identity is now bound, so QQ login finishes directly and the binding list shows
		// 小Q.
		click(again, R.id.ll_tencent);
		runUntil(again::isFinishing, 15000);
		assertEquals("演示用户", user().nickName);
		ListView lv2 = (ListView) launch(listIntent).findViewById(R.id.mListView);
		runUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1, 15000);
		assertEquals("小Q", text(lv2.getAdapter().getView(0, null, lv2), R.id.tv_nickName));
	}

	@Test
	public void logoutClearsUserAndGatesMineTab() throws Exception {
		AppTestSupport.loginDemoUser();
		ActivityController<MainActivity> c = main();
		MainActivity main = c.get();
		View mine = mineTab(main);
		assertEquals("演示用户", text(mine, R.id.tv_name));
		runUntil(() -> mine.findViewById(R.id.tv_waitget_count).getVisibility() == View.VISIBLE, 15000);
		// Confirming the dialog clears the user and opens the login screen.
		mine.findViewById(R.id.ll_logout).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", text(remind.getWindow().getDecorView(), R.id.tv_content));
		remind.findViewById(R.id.tv_confirm).performClick();
		assertNull(user());
		assertEquals(LoginActivity.class.getName(), nextStarted(main, 5000).getComponent().getClassName());

		// After a resume, Mine shows 未登录, and reopening the tab asks for login again.
		c.pause().resume();
		assertEquals("未登录", text(mine, R.id.tv_name));
		click(main, R.id.tv_tab_home);
		click(main, R.id.tv_tab_mine);
		assertEquals(LoginActivity.class.getName(), nextStarted(main, 5000).getComponent().getClassName());
		// another user logs in on the same main screen: the counters are theirs (none)
		AppTestSupport.login("13700000000", "123456");
		c.pause().resume();
		assertEquals("下架测试用户", text(mine, R.id.tv_name));
		runUntil(() -> mine.findViewById(R.id.tv_waitget_count).getVisibility() == View.GONE, 15000);
	}

	// ---- shared steps ----

	/** The main screen as the welcome screen starts it. */
	private static ActivityController<MainActivity> main() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("needNewMainPage", true);
		// setup() takes the activity through create, start and resume, so it is ready to be
		// clicked.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Taps the Mine tab and gives its view. */
	private static View mineTab(MainActivity main) {
		click(main, R.id.tv_tab_mine);
		// A one-slot array lets the lambda store the fragment it found; the wait also needs the
		// fragment's view to exist.
		MineFragment[] f = new MineFragment[1];
		runUntil(() -> (f[0] = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine")) != null
				&& f[0].getView() != null, 5000);
		return f[0].getView();
	}

	/** The login screen as LoginUtils.login starts it. */
	private static LoginActivity loginScreen() throws ClassNotFoundException {
		return launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** The bind screen a third-party login opened for that identity, once it has bound it to the demo account. */
	private static BindAcountActivity bindToDemo(Intent bindIntent, int type, String openId, String nickName)
			throws ClassNotFoundException {
		// Checks the identity passed in the modle extra before binding it to DEMO with DEMO's
		// password.
		ThirdLoginModle modle = (ThirdLoginModle) bindIntent.getSerializableExtra("modle");
		assertEquals(Integer.valueOf(type), modle.type);
		assertEquals(openId, modle.openId);
		assertEquals(nickName, modle.nickName);
		BindAcountActivity bind = launch(bindIntent);
		assertEquals("绑定", text(bind, R.id.btn_commit));
		type(bind, R.id.edt_phone, DEMO);
		type(bind, R.id.edt_pwd, "123456");
		click(bind, R.id.btn_commit);
		runUntil(bind::isFinishing, 15000);
		return bind;
	}

	/** Tries a login that the server refuses, giving its message. */
	private static String failedLogin(String pwd) throws ClassNotFoundException {
		LoginActivity login = loginScreen();
		type(login, R.id.edt_phone, DEMO);
		type(login, R.id.edt_pwd, pwd);
		// The wait ends only on a toast whose text differs from the one showing before the click.
		String before = toast();
		click(login, R.id.btn_login);
		runUntil(() -> toast() != null && !toast().equals(before), 15000);
		assertFalse(login.isFinishing());
		return toast();
	}

	/** Fills the fields one step at a time, pressing the button after each; each step's message shows. */
	private static void checks(Activity a, int button, String[][] steps) {
		for (String[] s : steps) {
			if (s[0] != null) {
				// Resolves the field's id from its name in the step row.
				type(a, a.getResources().getIdentifier(s[0], "id", a.getPackageName()), s[1]);
			}
			// Cleared before each press, so a toast from an earlier step cannot pass for this one.
			ShadowToast.reset();
			click(a, button);
			// The failure message names the step's field and value.
			assertEquals(s[0] + "=" + s[1], s[2], toast());
		}
	}

	/** The server's own record of a user (its store), to see what the app sent. */
	private static JsonObject serverUser(String mobile) {
		try {
			// Uses reflection to read the static shop field and call userByName, which is declared
			// on shop's superclass; the result's string form is parsed as JSON.
			Field f = ShopServer.class.getDeclaredField("shop");
			f.setAccessible(true);
			Object shop = f.get(null);
			Method m = shop.getClass().getSuperclass().getDeclaredMethod("userByName", String.class);
			m.setAccessible(true);
			// Locks the store, so the read does not run alongside server code synchronized on the
			// same object.
			synchronized (shop) {
				return JsonParser.parseString(String.valueOf(m.invoke(shop, mobile))).getAsJsonObject();
			}
		} catch (ReflectiveOperationException e) {
			// A missing field or method fails the test instead of returning a value.
			throw new AssertionError(e);
		}
	}

	private static User user() {
		return ApplicationEx.getInstance().getUserInfo();
	}

	private static boolean loginSuccessSent() {
		// True if any broadcast sent during the test had the LOGIN_SUCCESS action.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constants.LOGIN_SUCCESS.equals(i.getAction()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs queued main-thread work, so the click's immediate effects are visible to the next
		// assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, not only the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View byText(View v, String text) {
		// A depth-first search that returns the first view, in child order, whose text matches
		// exactly, or null if none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
