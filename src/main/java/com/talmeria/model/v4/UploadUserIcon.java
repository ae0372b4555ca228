/*
 * Holds the photo field of an upload reply and builds the POST Input for the photo upload
 * endpoint. The constructor reads the cookie and puts it into params, but getParams returns null,
 * and toString carries the cookie as its only query value.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.util.HashMap;
import java.util.Map;

public class UploadUserIcon {
	public String photo;

	public static class Input implements InputBase {
		private static final String URL = "/userAccount/UploadPhoto";

		private Map<String, Object> params = new HashMap<String, Object>();

		private String cookie;

		private Input() {
			this.cookie = UserController.getInstance().getCookie();
			// Stored once here; a later setCookie changes the field and toString, but not this map
			// entry.
			params.put("cookie", cookie);
		}

		@Override
		public Map<String, Object> getParams() {
			return null;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		@Override
		public int method() {
			return Request.Method.POST;
		}

		@Override
		public boolean antiSpam() {
			return false;
		}

		public static Input buildInput() {
			return new Input();
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(CGTEnvConfig.getInstance().getBaseUrl());
			builder.append(URL).append("?");
			// The cookie is concatenated directly, so a null cookie gives cookie=null.
			builder.append("cookie=" + cookie);
			return builder.toString();
		}

	}
}
