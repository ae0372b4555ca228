/*
 * Hosts the Baidu passport login web view and, once the user authorizes, exchanges the passport
 * session for an app user. setupViews wires the web view: its finish callback closes the activity,
 * and an auth failure returns RESULT_AUTH_FAILURE with the code and message as extras. A success
 * sets RESULT_AUTH_SUCCESS and calls loginWithBaiduPassport. That method hands the session's bduss
 * to the static listener, posts it to the server, stores the returned user and closes the screen
 * through handler after a short delay. mContext is set after setupViews and is read only in
 * callbacks that run later.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.api.ILoginBackListener;
import com.talmeria.R;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.SapiWebViewUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.User;
import com.talmeria.model.v4.BaiduLogin;

public class FastRegActivity extends Activity {

	public static final int RESULT_AUTH_SUCCESS = 1001;
	public static final int RESULT_AUTH_FAILURE = 1002;
	public static final String EXTRA_RESULT_CODE = "result_code";
	public static final String EXTRA_RESULT_MSG = "result_msg";

	private Context mContext;
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_webview);
		setupViews();
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
	}

	protected void setupViews() {
		SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
		SapiWebViewUtil.addCustomView(this, sapiWebView);

		sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

			@Override
			public void onFinish() {
				FastRegActivity.this.finish();
			}
		});

		sapiWebView.setAuthorizationListener(new AuthorizationListener() {

			@Override
			public void onSuccess() {
				FastRegActivity.this.setResult(RESULT_AUTH_SUCCESS);
				loginWithBaiduPassport();
			}

			@Override
			public void onFailed(int resultCode, String resultMsg) {
				Intent intent = new Intent();
				intent.putExtra(FastRegActivity.EXTRA_RESULT_CODE, resultCode);
				intent.putExtra(FastRegActivity.EXTRA_RESULT_MSG, resultMsg);
				FastRegActivity.this.setResult(RESULT_AUTH_FAILURE, intent);
				FastRegActivity.this.finish();
			}
		});

		sapiWebView.loadLogin(1);
	}

	/**
	 * Static one-shot callback. loginWithBaiduPassport notifies it only when the session has a
	 * non-empty bduss, then always clears it, so a later login cannot reach the same listener.
	 */
	public static ILoginBackListener listener;

	/**
	 * Created on the thread that builds the activity and runs after the delayed message from a
	 * successful login. It finishes the activity and hides the waiting dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			FastRegActivity.this.finish();
			dialogUtil.hideWaiting(mContext);
		};
	};

	/**
	 * 通过获取的百度账号进行手机登陆
	 */
	private void loginWithBaiduPassport() {
		dialogUtil.showWaiting(mContext, true);
		SapiAccount account = SapiAccountManager.getInstance().getSession();

		if (listener != null && !TextUtils.isEmpty(account.bduss)) {

			listener.onSuccess(0, account.bduss);

		}
		listener = null;

		// The bduss is posted to the server whether or not the listener was notified.
		BaiduLogin.Input input = BaiduLogin.Input.buildInput(account.bduss);

		API.post(input, User.class, new API.SuccessListener<User>() {
			@Override
			public void onResponse(User response) {
				if (response != null) {
					User info = response;

					// The cookie is encoded with TextUtil before it is stored on the user and in
					// the controller.
					info.cookie = TextUtil.encode(info.cookie);

					// The current user id and the cookie are set before successLogin receives the
					// user, and the stored phone number is cleared after it.
					UserUtil.setCurrentUserId(info.uid);
					UserController.getInstance().setCookie(info.cookie);

					UserController.getInstance().successLogin(info);

					UserUtil.setPhoneNumber("");
					// The screen closes 300 ms later through handler. A null response instead only
					// hides the waiting dialog and leaves the screen open.
					handler.sendEmptyMessageDelayed(0, 300);

				} else {
					dialogUtil.hideWaiting(mContext);
				}
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// On any error the dialog is hidden and the error text is shown, and the activity
				// stays open.
				dialogUtil.hideWaiting(mContext);
				if (ErrorCode.MESSAGE_CODE_ERROR == e.getErrorCode()) {

				}
				DialogUtil.shortToast(e.toString());
			}
		});
	}
}
