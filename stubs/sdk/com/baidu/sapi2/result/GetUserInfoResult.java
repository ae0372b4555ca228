// Stand-in for the Baidu passport SDK's GetUserInfoResult: the user info answered from the session.
package com.baidu.sapi2.result;

public class GetUserInfoResult {

	/** 是否默认头像 */
	public boolean isInitialPortrait;
	/** 头像地址 */
	public String portrait;
	/** 已绑定的手机号, 未绑定为 null */
	public String secureMobile;
}
