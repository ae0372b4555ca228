// Stand-in for the Baidu LBS pay SDK's BaiduLBSPay: no payment is made, so every pay reports
// cancelled (status 2) unless a test has set another status.
package com.baidu.android.lbspay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class BaiduLBSPay {

	/** 0 支付成功, 2 取消 */
	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_CANCEL = 2;

	private static final BaiduLBSPay instance = new BaiduLBSPay();
	private static volatile int testStatus = STATUS_CANCEL;

	public static BaiduLBSPay getInstance() {
		return instance;
	}

	/** Test hook: the status the next payments report (default 2, cancelled). */
	public static void setTestStatus(int status) {
		testStatus = status;
	}

	/**
	 * 支付; 可在任意线程调用, 结果在主线程回调
	 */
	public void doPolymerPay(Context context, final LBSPayBack payBack, Map<String, String> params) {
		// The context and params are ignored here, unlike the Baidu SDK, which pays the order they
		// describe.
		final int status = testStatus;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				payBack.onPayResult(status, status == STATUS_SUCCESS ? "支付成功" : "支付取消");
			}
		});
	}
}
