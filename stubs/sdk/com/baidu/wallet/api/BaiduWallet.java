// Stand-in for the Baidu wallet SDK's BaiduWallet: the login it pays with is the passport session.
package com.baidu.wallet.api;

import com.baidu.sapi2.SapiAccountManager;

public class BaiduWallet {

	/** 0: 以 bduss 登录 */
	private static final int LOGIN_TYPE_BDUSS = 0;

	private static final BaiduWallet instance = new BaiduWallet();

	public static BaiduWallet getInstance() {
		return instance;
	}

	public int getLoginType() {
		return LOGIN_TYPE_BDUSS;
	}

	/** 当前会话的 bduss, 未登录时为 null */
	public String getLoginToken() {
		return SapiAccountManager.getInstance().getSession("bduss");
	}
}
