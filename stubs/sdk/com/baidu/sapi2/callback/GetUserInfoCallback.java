// Stand-in for the Baidu passport SDK's GetUserInfoCallback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public interface GetUserInfoCallback {

	void onStart();

	void onFinish();

	void onSuccess(GetUserInfoResult result);

	void onFailure(GetUserInfoResult result);

	void onBdussExpired(GetUserInfoResult result);
}
