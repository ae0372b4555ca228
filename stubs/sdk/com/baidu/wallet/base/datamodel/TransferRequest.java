// Stand-in for the Baidu wallet SDK's TransferRequest: what the transfer screens fill in.
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class TransferRequest implements Serializable {

	/** 收款帐号 */
	public String mAccount;
	/** 金额 (元), 如 "100.00" */
	public String mPayAmount;
	public String mPayeeMobile;
	public String mPayeeName;
	/** 转账说明 */
	public String mPayeeReason;
	/** "1": 收款方是钱包用户 */
	public String mPayee_type;
	public int mTransferType;
}
