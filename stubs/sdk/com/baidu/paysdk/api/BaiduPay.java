// Stand-in for the Baidu wallet pay SDK's BaiduPay: no payment is made, so every pay reports failed
// (status 3) unless a test has set another status.
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {

	/** 0 支付成功, 3 支付失败 */
	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_FAIL = 3;

	private static final BaiduPay instance = new BaiduPay();
	private static volatile int testStatus = STATUS_FAIL;

	public static BaiduPay getInstance() {
		return instance;
	}

	/** Test hook: the status the next payments report (default 3, failed). */
	public static void setTestStatus(int status) {
		testStatus = status;
	}

	/**
	 * 打开收银台支付 url; 结果在主线程回调
	 */
	public void doPay(Context context, String url, final PayCallBack callBack, Map<String, String> params) {
		final int status = testStatus;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(status, status == STATUS_SUCCESS ? "支付成功" : "支付失败");
			}
		});
	}
}
