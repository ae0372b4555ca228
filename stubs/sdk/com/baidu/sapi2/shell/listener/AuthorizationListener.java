// Stand-in for the Baidu passport SDK's AuthorizationListener: told when the login web view has
// made a session or failed.
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {

	void onSuccess();

	void onFailed(int resultCode, String resultMsg);
}
