package com.norbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests and the start: the shop server stand-in on the port the proxy setting
 * names, the main looper run until a result shows, and what a user sees on a screen.
 */
public final class AppTestSupport {

	/**
	 * Taken from the http.proxyPort system property so the server listens where that setting
	 * points; 19102 only when the property is unset or not a number.
	 */
	public static final int SERVER_PORT = Integer.getInteger("http.proxyPort", 19102);

	private AppTestSupport() {
	}

	/**
	 * Starts the shop server and WeChat sign-in stand-ins (once per JVM), the shop with its seed
	 * data, and gives the test a fresh app: the session the app keeps in statics is cleared and the
	 * pay and sign-in stand-ins answer as by default (unpaid, cancelled, not installed).
	 */
	public static void startServer() {
		server.ShopServer.start(SERVER_PORT);
		// Integer.getInteger gives null here when https.proxyPort is unset or not a number.
		server.WeChatServer.start(Integer.getInteger("https.proxyPort"));
		// start is called before every test, so the seed data for each test has to come from
		// reset, whatever earlier tests changed on the server.
		server.ShopServer.reset();
		// These statics can carry over from an earlier test in the same JVM; clearing them starts
		// each test logged out with no current address.
		com.norbetro.application.ApplicationEx.user = null;
		com.norbetro.application.ApplicationEx.address = null;
		com.alipay.sdk.app.PayTask.setTestResult(null);
		com.tencent.tauth.Tencent.setTestIdentity(null, null, null, null);
		com.tencent.mm.sdk.openapi.WXAPIFactory.setTestInstalled(false);
		com.tencent.mm.sdk.openapi.WXAPIFactory.setTestPayResult(-2);
		com.tencent.mm.sdk.openapi.WXAPIFactory.setTestIdentity(null, null, 0, null);
	}

	/** Runs the main looper until the condition holds, waiting for replies posted from other threads. */
	public static void runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			try {
				// The condition is checked before the deadline, so a condition that holds on the
				// last pass still passes; the 20 ms sleep gives other threads time to post their
				// replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts an activity with the intent the app's own starter built, and shows it. */
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// An implicit intent has no component and fails here with NullPointerException, so only
		// explicit intents can be launched.
		@SuppressWarnings("unchecked")
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible, so its views are
		// laid out when this returns.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity the screen started, waiting for it when the start comes from a reply. */
	public static Intent nextStarted(Activity activity, long timeoutMs) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each start is handed out once;
		// the one-element array carries it out of the lambda.
		runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	/** Logs in through the app's own login screen and waits until the user is stored. */
	public static void login(String mobile, String password) throws ClassNotFoundException {
		android.app.Activity login = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.norbetro.activity.LoginActivity.class));
		((android.widget.EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
		((android.widget.EditText) login.findViewById(R.id.edt_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Both must hold: the user stored by the login reply and the login screen finishing.
		runUntil(() -> com.norbetro.application.ApplicationEx.user != null && login.isFinishing(), 10000);
	}

	/** The seeded demo user (server/seed.json). */
	public static void loginDemoUser() throws ClassNotFoundException {
		login("13800000000", "123456");
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The texts a user sees on the screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
