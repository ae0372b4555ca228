// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI reports WeChat installed and keeps the app
// ids it registers (getRegisteredAppIds) and every request it is sent (getSentReqs) instead of
// handing them to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> sentReqs = Collections.synchronizedList(new ArrayList<BaseReq>());
	private static final List<String> registeredAppIds = Collections.synchronizedList(new ArrayList<String>());

	/** Test hook: the requests sent through any IWXAPI, oldest first (clear() it between tests). */
	public static List<BaseReq> getSentReqs() {
		return sentReqs;
	}

	/** Test hook: the app ids registered through any IWXAPI, oldest first (clear() it between tests). */
	public static List<String> getRegisteredAppIds() {
		return registeredAppIds;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature and context are ignored here, unlike the SDK, which verifies WeChat's
	 * signature when checkSignature is true.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registeredAppIds.add(appId);
				return true;
			}

			/**
			 * An intent that carries BaseResp.EXTRA_ERR_CODE is WeChat's answer: it goes to onResp.
			 */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only errCode is read and onReq is never called, unlike the SDK, which reads the
				// whole answer and also passes WeChat's requests to onReq.
				if (intent == null || handler == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentReqs.add(req);
				return true;
			}
		};
	}
}
