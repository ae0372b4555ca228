// Stand-in for the Baidu wallet SDK's LoginUtil: the wallet is not rebuilt, so the account it is
// given goes nowhere.
package com.baidu.wallet;

import android.content.Context;

public class LoginUtil {

	public static void setAccount(Context context, String bduss, int type) {
	}
}
