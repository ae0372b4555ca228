// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	/**
	 * This stub has only three codes, unlike the SDK, which also defines others such as ERR_COMM
	 * (-1) and ERR_SENT_FAILED (-3).
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	/** Intent extra (int) that carries an answer's errCode to IWXAPI.handleIntent */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public int errCode;
}
