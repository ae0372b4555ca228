// Stand-in for the Baidu wallet transfer plugin's QuotaInfo: one user class's limits, in fen.
package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class QuotaInfo implements Serializable {

	public String user_desc;
	/** 单笔限额 (分) */
	public String single_limit;
	/** 每日限额 (分) */
	public String quota;
}
