// Stand-in for the Baidu wallet SDK's ILoginBackListener: told the bduss of a finished login.
package com.baidu.wallet.api;

public interface ILoginBackListener {

	void onSuccess(int type, String bduss);
}
