// Stand-in for the Baidu wallet SDK's DebugConfig: the passport host is a setting that points at
// this machine, never at a public host.
package com.baidu.wallet.core;

import android.content.Context;

public class DebugConfig {

	private static final DebugConfig instance = new DebugConfig();
	private static volatile String walletPassportHost = "http://127.0.0.1/";

	public static DebugConfig getInstance(Context context) {
		return instance;
	}

	/** 设置登录页的主机, 如 "http://127.0.0.1:PORT/" */
	public static void setWalletPassportHost(String host) {
		walletPassportHost = host;
	}

	public String getWalletPassportHost() {
		return walletPassportHost;
	}
}
