// Stand-in for the Baidu passport SDK's SapiAccountManager: keeps the current session in memory
// and the phones bound to sessions; no sign-in service is reached.
package com.baidu.sapi2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 帐号会话管理
 */
public class SapiAccountManager {

	private static final SapiAccountManager instance = new SapiAccountManager();

	/** 绑定控件下次绑定的手机号, 由测试给出 */
	private static volatile String bindPhone;
	/** bduss -> 已绑定的手机号 */
	private static final Map<String, String> boundPhones = new ConcurrentHashMap<String, String>();

	private volatile SapiAccount session;
	private final SapiAccountService accountService = new SapiAccountService();

	public static SapiAccountManager getInstance() {
		return instance;
	}

	/**
	 * 当前会话, 未登录时为 null
	 */
	public SapiAccount getSession() {
		return session;
	}

	/**
	 * 当前会话的一项: "bduss", "uid" 或 "displayname"; 未登录或未知的键为 null
	 */
	public String getSession(String key) {
		SapiAccount account = session;
		if (account == null) {
			return null;
		}
		if ("bduss".equals(key)) {
			return account.bduss;
		} else if ("uid".equals(key)) {
			return account.uid;
		} else if ("displayname".equals(key)) {
			return account.displayname;
		}
		return null;
	}

	public void logout() {
		session = null;
	}

	public SapiAccountService getAccountService() {
		return accountService;
	}

	void setSession(SapiAccount account) {
		session = account;
	}

	/**
	 * Test hook: the phone number the bind widget binds (what a user would type into it). Null
	 * leaves the widget waiting, nothing bound.
	 */
	public static void setBindPhone(String phone) {
		bindPhone = phone;
	}

	static String getBindPhone() {
		return bindPhone;
	}

	/**
	 * The phone bound to the account of this bduss, or null.
	 */
	public static String getBoundPhone(String bduss) {
		return bduss == null ? null : boundPhones.get(bduss);
	}

	static void bindPhone(String bduss, String phone) {
		boundPhones.put(bduss, phone);
	}
}
