// Stand-in for the Alipay SDK's PayTask: no payment is made, so pay answers "6001" (user
// cancelled) unless a test has set another resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String testResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Test hook: the resultStatus the next payments answer (default "6001"; "9000" is paid). */
	public static void setTestResultStatus(String resultStatus) {
		testResultStatus = resultStatus;
	}

	/**
	 * 支付; 阻塞调用, 返回 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		// orderInfo is ignored; the real PayTask hands it to Alipay.
		String status = testResultStatus;
		String memo = "9000".equals(status) ? "支付成功" : "用户取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
