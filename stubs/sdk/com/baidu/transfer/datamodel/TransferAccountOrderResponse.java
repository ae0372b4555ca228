// Stand-in for the Baidu wallet transfer plugin's TransferAccountOrderResponse: the placed order's
// pay url.
package com.baidu.transfer.datamodel;

import com.baidu.wallet.core.beans.IBeanResponse;

public class TransferAccountOrderResponse implements IBeanResponse {

	public String jump_url;
}
