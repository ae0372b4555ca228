// Stand-in for the Baidu wallet SDK's BeanConstants: whether the transfer screens run as the
// wallet's transfer plugin.
package com.baidu.wallet.core.beans;

public class BeanConstants {

	public static boolean isTransferPlugin = false;
}
