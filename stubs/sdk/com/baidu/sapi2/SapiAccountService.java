// Stand-in for the Baidu passport SDK's account service: answers user info from the session kept
// by SapiAccountManager.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

public class SapiAccountService {

	/**
	 * 查询用户信息. 回调在主线程: onStart, 然后 onSuccess (bduss 是当前会话) 或 onBdussExpired, 最后 onFinish
	 */
	public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
				SapiAccount session = SapiAccountManager.getInstance().getSession();
				GetUserInfoResult result = new GetUserInfoResult();
				if (session != null && session.bduss != null && session.bduss.equals(bduss)) {
					// 此处不保存头像, 所以总是默认头像
					result.isInitialPortrait = true;
					result.secureMobile = SapiAccountManager.getBoundPhone(bduss);
					callback.onSuccess(result);
				} else {
					callback.onBdussExpired(result);
				}
				callback.onFinish();
			}
		});
	}
}
