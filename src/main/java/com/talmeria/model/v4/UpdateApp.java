/*
 * Holds the reply to a version check (version, url, forced, update_info) and builds its request.
 * The Input captures the OS version, app version, device type and session cookie when it is
 * created. Nothing writes to params, so getParams returns an empty map and the values appear only
 * in the query string that toString builds. There is no websocket flag or factory in this class.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 判断版本号 是否更新版本
 * 
 */

public class UpdateApp implements Serializable {

	private static final long serialVersionUID = 3796452936398584910L;
	/**
	 * 版本是否需要更新的标志
	 */
	public int version = 0;

	public String url = null;

	public int forced = 0;

	// 版本更新提示信息
	public String update_info = null;

	public static class Input implements InputBase {
		/**
		 * Private here, unlike the public URL constants of the other request classes.
		 */
		private final static String URL = "/AppDownload/UpdateApp";

		/**
		 * Never written, so getParams always returns this empty map.
		 */
		private Map<String, Object> params = new HashMap<String, Object>();

		private String os_version;
		private String app_version;
		private String mobile_type;
		private String cookie;

		private Input(String os_version, String app_version, String mobile_type) {
			this.os_version = os_version;
			this.app_version = app_version;
			this.mobile_type = mobile_type;
			// Read at construction; setCookie replaces it before toString is called.
			this.cookie = UserController.getInstance().getCookie();
		}

		@Override
		public Map<String, Object> getParams() {
			return params;
		}

		@Override
		public boolean antiSpam() {
			return false;
		}

		@Override
		public int method() {
			return Request.Method.POST;
		}

		/**
		 * type=1 is always sent first. Example: "4.4", "2.0(3)", "X 1" give
		 * "...?type=1&os_version=4.4&app_version=2.0%283%29&mobile_type=X+1&cookie=...", each value
		 * URL-encoded.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(CGTEnvConfig.getInstance().getBaseUrl());
			builder.append(URL).append("?").append("type=1")
					.append("&os_version=").append(TextUtil.encode(os_version))
					.append("&app_version=").append(TextUtil.encode(app_version))
					.append("&mobile_type=").append(TextUtil.encode(mobile_type))
					.append("&cookie=").append(TextUtil.encode(String.valueOf(cookie)));
			return builder.toString();
		}

		public String getOs_version() {
			return os_version;
		}

		public void setOs_version(String os_version) {
			this.os_version = os_version;
		}

		public String getApp_version() {
			return app_version;
		}

		public void setApp_version(String app_version) {
			this.app_version = app_version;
		}

		public String getMobile_type() {
			return mobile_type;
		}

		public void setMobile_type(String mobile_type) {
			this.mobile_type = mobile_type;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		/**
		 * The only factory; every field it does not take is read from UserController.
		 */
		public static Input buildInput(String os_version, String app_version,
				String mobile_type) {
			return new Input(os_version, app_version, mobile_type);
		}

	}

}
