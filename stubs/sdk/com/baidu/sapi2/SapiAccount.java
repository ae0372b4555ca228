// Stand-in for the Baidu passport SDK's SapiAccount: the account session a login gives.
package com.baidu.sapi2;

/**
 * 登录会话: bduss 是会话凭证
 */
public class SapiAccount {

	public String bduss;
	public String uid;
	public String displayname;
}
