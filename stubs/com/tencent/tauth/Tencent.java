// Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth), in place of the QQ app. By
// default it answers as a phone without QQ: login() reports onCancel. Only a test's own call
// of setTestIdentity(...) signs a QQ user in; login() then reports onComplete with a JSONObject
// carrying openid, access_token and expires_in, and UserInfo.getUserInfo reports that user's
// profile. Answers arrive on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The QQ user of the stand-in, null when no test has signed one in. */
	public static final class TestIdentity {
		public final String openId;
		public final String nickname;
		public final String figureurl2;
		public final String gender;

		TestIdentity(String openId, String nickname, String figureurl2, String gender) {
			this.openId = openId;
			this.nickname = nickname;
			this.figureurl2 = figureurl2;
			this.gender = gender;
		}
	}

	private static volatile TestIdentity testIdentity;

	/**
	 * For tests only: signs a QQ user in on the stand-in (openId null signs out again).
	 * gender is "男" or "女", as QQ reports it.
	 */
	public static void setTestIdentity(String openId, String nickname, String figureurl2, String gender) {
		testIdentity = openId == null ? null : new TestIdentity(openId, nickname, figureurl2, gender);
	}

	public static TestIdentity getTestIdentity() {
		return testIdentity;
	}

	private final QQToken qqToken;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public String getOpenId() {
		return qqToken.getOpenId();
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		qqToken.setAccessToken(accessToken, expiresIn);
	}

	public boolean isSessionValid() {
		return qqToken.isSessionValid();
	}

	public void logout(Context context) {
		qqToken.setAccessToken(null, "0");
		qqToken.setOpenId(null);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final TestIdentity identity = testIdentity;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (identity == null) {
					listener.onCancel();
					return;
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", 0);
					obj.put("openid", identity.openId);
					obj.put("access_token", "qq-token-" + identity.openId);
					obj.put("expires_in", "7776000");
				} catch (JSONException e) {
				}
				listener.onComplete(obj);
			}
		});
		return 0;
	}

	/** The stand-in answers login() directly, so no result comes back through an activity. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
