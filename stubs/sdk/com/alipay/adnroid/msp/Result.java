// Stand-in for the Alipay demo's Result (package name as the app imports it): reads resultStatus
// out of the string PayTask.pay returns.
package com.alipay.adnroid.msp;

public class Result {

	/** 从未找到时为空串 */
	public String resultStatus = "";

	public Result(String rawResult) {
		String key = "resultStatus={";
		if (rawResult == null) {
			return;
		}
		int start = rawResult.indexOf(key);
		if (start < 0) {
			return;
		}
		start += key.length();
		int end = rawResult.indexOf("}", start);
		if (end >= 0) {
			resultStatus = rawResult.substring(start, end);
		}
	}
}
