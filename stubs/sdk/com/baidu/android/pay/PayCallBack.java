// Stand-in for the Baidu wallet pay SDK's PayCallBack: told the outcome of a payment.
package com.baidu.android.pay;

public interface PayCallBack {

	/** 0 成功, 1 处理中, 2 取消, 其余为失败 */
	void onPayResult(int statusCode, String payDesc);

	boolean isHideLoadingDialog();
}
