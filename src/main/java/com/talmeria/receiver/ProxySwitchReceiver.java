/*
 * On any broadcast it receives, if a network is connected, it passes NetUtil's current proxy to
 * HttpUtils so later HTTP calls use it; nothing is changed while offline.
 */
package com.talmeria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmeria.common.net.core.HttpUtils;
import com.talmeria.common.utils.NetUtil;

/**
 * 网络切换
 */
public class ProxySwitchReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetUtil.isNetworkConnected()) {
			HttpUtils.setProxy(NetUtil.getProxy());
		}
		if (NetUtil.isWifiConnected()) {
		}
	}
}
