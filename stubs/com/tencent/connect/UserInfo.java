// Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect), in place of QQ's profile
// service: getUserInfo reports, on the main looper, the profile of the user a test signed in
// with Tencent.setTestIdentity (nickname, figureurl_2, gender), or onError when there is none.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final Tencent.TestIdentity identity = Tencent.getTestIdentity();
		final boolean signedIn = identity != null && token != null && token.isSessionValid()
				&& identity.openId.equals(token.getOpenId());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!signedIn) {
					listener.onError(new UiError(100030, "用户未登录", null));
					return;
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", 0);
					obj.put("nickname", identity.nickname);
					obj.put("figureurl_2", identity.figureurl2);
					obj.put("gender", identity.gender);
				} catch (JSONException e) {
				}
				listener.onComplete(obj);
			}
		});
	}
}
