// Stand-in for the Baidu wallet transfer plugin's Utils: the amount input and the payee icon.
package com.baidu.transfer;

import android.content.Context;

import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.utils.ResUtils;

public class Utils {

	/** 金额最多两位小数, 多出的位被截去 */
	public static void filterAmountChanged(String amount, PluginEditText edit) {
		int dot = amount.indexOf('.');
		if (dot >= 0 && amount.length() - dot > 3) {
			String cut = amount.substring(0, dot + 3);
			edit.setText(cut);
			edit.setSelection(cut.length());
		}
	}

	/** 收款手机号的清除图标 */
	public static int transferDelRes(Context context) {
		return ResUtils.drawable(context, "wallet_base_clear_normal");
	}
}
