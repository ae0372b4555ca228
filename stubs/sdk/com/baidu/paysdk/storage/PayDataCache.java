// Stand-in for the Baidu wallet pay SDK's PayDataCache: holds the transfer config the wallet
// fetched before it opens the transfer screens.
package com.baidu.paysdk.storage;

public class PayDataCache {

	private static final PayDataCache instance = new PayDataCache();

	private volatile Object transferAccountConfig;

	public static PayDataCache getInstance() {
		return instance;
	}

	public Object getTransferAccountConfig() {
		return transferAccountConfig;
	}

	public void setTransferAccountConfig(Object config) {
		transferAccountConfig = config;
	}
}
