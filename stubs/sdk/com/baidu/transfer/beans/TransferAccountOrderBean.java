// Stand-in for the Baidu wallet transfer plugin's TransferAccountOrderBean: no order is placed
// anywhere; the cached transfer request is answered on the main looper with a pay url.
package com.baidu.transfer.beans;

import android.os.Handler;
import android.os.Looper;

import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

public class TransferAccountOrderBean {

	private IBeanResponseCallback callback;

	public void setResponseCallback(IBeanResponseCallback callback) {
		this.callback = callback;
	}

	public void execBean() {
		final TransferRequest request = (TransferRequest) BeanRequestCache.getInstance()
				.getBeanRequestFromCache("request_id_transfer");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				TransferAccountOrderResponse response = new TransferAccountOrderResponse();
				response.jump_url = "wallet://transfer?amount=" + request.mPayAmount
						+ "&mobile=" + request.mPayeeMobile;
				callback.handleResponse(TransferBeanFactory.BEAN_ID_TRANSFER_ORDER, response, null);
			}
		});
	}
}
