// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer, with
// errCode 0 for success, -1 for an error and -2 when the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;

		private ErrCode() {
		}
	}

	public int errCode;
	public String errStr;
}
