// Stand-in for the Baidu LBS pay SDK's LBSPayBack: told the outcome of a payment.
package com.baidu.android.lbspay;

public interface LBSPayBack {

	void onPayResult(int statusCode, String payDesc);
}
