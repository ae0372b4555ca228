// Stand-in for the Baidu wallet transfer plugin's TransferBeanFactory: makes the order bean (7).
package com.baidu.transfer.beans;

import android.content.Context;

public class TransferBeanFactory {

	public static final int BEAN_ID_TRANSFER_ORDER = 7;

	private static final TransferBeanFactory instance = new TransferBeanFactory();

	public static TransferBeanFactory getInstance() {
		return instance;
	}

	/** 未知的 beanId 为 null */
	public Object getBean(Context context, int beanId, String tag) {
		return beanId == BEAN_ID_TRANSFER_ORDER ? new TransferAccountOrderBean() : null;
	}
}
