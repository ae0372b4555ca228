// Stand-in for the Baidu wallet SDK's IBeanResponseCallback: told a bean's answer or failure.
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {

	void handleResponse(int beanId, IBeanResponse response, String msg);

	void handleFailure(int beanId, int errorCode, String errorMsg);
}
