// Stand-in for the Baidu wallet transfer plugin's TransferAccountConfigResponse: the payee and the
// limits the wallet fetched for a transfer.
package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class TransferAccountConfigResponse implements Serializable {

	public PayeeInfo payee_info;
	public QuotaInfo user_quota;
	public QuotaInfo[] quota_info;

	public static class PayeeInfo implements Serializable {
		public String payee_true_name;
		/** "3": 收款手机号不可改 */
		public String payee_recv_type;
	}
}
