// Stand-in for the Baidu wallet SDK's CheckUtils: whether a number can be a payee's mobile.
package com.baidu.wallet.core.utils;

public class CheckUtils {

	public static boolean isMobileAvailable(String mobile) {
		return StringUtils.isPhoneNumber(mobile);
	}
}
