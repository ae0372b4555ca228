// Stand-in for the Baidu passport SDK's SapiWebView: a WebView that loads no page; its login makes
// a new local session and its bind widget binds the phone a test gives to that session.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.security.SecureRandom;

public class SapiWebView extends WebView {

	public interface OnFinishCallback {
		void onFinish();
	}

	public interface OnBackCallback {
		void onBack();
	}

	private static final SecureRandom random = new SecureRandom();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnFinishCallback onFinishCallback;
	private OnBackCallback onBackCallback;
	private AuthorizationListener authorizationListener;

	public SapiWebView(Context context) {
		super(context);
	}

	public SapiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SapiWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFinishCallback(OnFinishCallback callback) {
		onFinishCallback = callback;
	}

	public void setOnBackCallback(OnBackCallback callback) {
		onBackCallback = callback;
	}

	public void setAuthorizationListener(AuthorizationListener listener) {
		authorizationListener = listener;
	}

	/**
	 * 登录: 生成新的会话 (新的 bduss, uid, displayname) 存为当前会话, 返回后在主线程通知 onSuccess
	 */
	public void loadLogin(int type) {
		// Unlike the Baidu SDK, which opens its login page in this WebView, no page loads here: a
		// random 64-hex-digit bduss and a uid from 1 to Integer.MAX_VALUE - 1 become the session
		// at once, before onSuccess is posted.
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		StringBuilder bduss = new StringBuilder();
		for (byte b : bytes) {
			bduss.append(String.format("%02x", b & 0xff));
		}
		SapiAccount account = new SapiAccount();
		account.bduss = bduss.toString();
		account.uid = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
		account.displayname = "百度用户" + account.uid;
		SapiAccountManager.getInstance().setSession(account);

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (authorizationListener != null) {
					authorizationListener.onSuccess();
				}
			}
		});
	}

	/**
	 * 绑定控件: 把 SapiAccountManager.setBindPhone 给出的手机号绑定到 bduss 的会话, 成功后在主线程
	 * 调用 OnFinishCallback. 没有手机号或 bduss 不是当前会话时什么也不绑定, 控件停在页面上.
	 */
	public void loadBindWidget(BindWidgetAction action, String bduss) {
		if (action == null || TextUtils.isEmpty(bduss)) {
			throw new IllegalArgumentException("action and bduss must not be empty");
		}
		SapiAccount session = SapiAccountManager.getInstance().getSession();
		String phone = SapiAccountManager.getBindPhone();
		// No bind page loads either, and with no phone set or a bduss that is not the session,
		// onFinish never comes.
		if (session == null || !bduss.equals(session.bduss) || TextUtils.isEmpty(phone)) {
			return;
		}
		SapiAccountManager.bindPhone(bduss, phone);

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onFinishCallback != null) {
					onFinishCallback.onFinish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 页面内的返回交给宿主
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackCallback != null) {
			onBackCallback.onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
