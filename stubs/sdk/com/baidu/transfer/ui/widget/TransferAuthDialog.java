// Stand-in for the Baidu wallet transfer plugin's TransferAuthDialog: lists the transfer limits
// of each user class, and the user's own.
package com.baidu.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.wallet.core.utils.StringUtils;

public class TransferAuthDialog extends Dialog {

	private final TextView messageView;

	public TransferAuthDialog(Context context) {
		super(context);
		setTitle("转账限额");
		messageView = new TextView(context);
		setContentView(messageView);
	}

	/** userQuota 可为 null */
	public void setQuotaInfoMessage(QuotaInfo userQuota, QuotaInfo[] quotaInfos) {
		StringBuilder sb = new StringBuilder();
		if (userQuota != null) {
			sb.append(line("您的限额", userQuota));
		}
		for (QuotaInfo info : quotaInfos) {
			sb.append(line(info.user_desc, info));
		}
		messageView.setText(sb.toString().trim());
	}

	private static String line(String desc, QuotaInfo info) {
		return desc + ": 单笔" + StringUtils.parseLong(info.single_limit) / 100L + "元, 每日"
				+ StringUtils.parseLong(info.quota) / 100L + "元\n";
	}
}
