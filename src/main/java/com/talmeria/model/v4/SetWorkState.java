/*
 * Builds the POST request that sets a business account's work state. A caller gets an Input from
 * buildInput or buildWebSocketInput, and the request code reads getParams, method and toString.
 * The session cookie is read once when the Input is built, so a later login change is not seen
 * unless setCookie is called. The outer class carries the ret field.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SetWorkState implements Serializable {
	private static final long serialVersionUID = 3796452936398584910L;

	public int ret = 0;

	public static class Input implements InputBase {
		public final static String URL = "/busAccount/SetWorkState";
		private Map<String, Object> params = new HashMap<String, Object>();
		private boolean requestByWebSocket = false;
		/**
		 * Read when the Input is constructed, not when it is sent; getParams and toString use
		 * whatever value is held at that moment.
		 */
		private String cookie = UserController.getInstance().getCookie();
		private String action;

		private Input(String action) {
			this.action = action;
		}

		@Override
		public Map<String, Object> getParams() {
			// The same map is reused, so calling getParams again overwrites the two keys rather
			// than adding entries.
			params.put("cookie", cookie);
			params.put("action", action);
			return params;
		}

		@Override
		public boolean antiSpam() {
			return false;
		}

		public boolean isWebSocketRequest() {
			return requestByWebSocket;
		}

		@Override
		public int method() {
			return Request.Method.POST;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(CGTEnvConfig.getInstance().getBaseUrl());
			// Values are appended as they are, without encoding, so the string mirrors getParams
			// but is built separately from it.
			builder.append(URL).append("?");
			return builder.append("cookie=").append(cookie)
					.append("&action=").append(action).toString();
		}

		public static Input buildInput(String action) {
			return new Input(action);
		}

		/**
		 * Builds the same request as buildInput, with the argument stored as the action, but flags
		 * it so isWebSocketRequest returns true.
		 */
		public static Input buildWebSocketInput(String code) {
			Input input = new Input(code);
			input.requestByWebSocket = true;
			return input;
		}
	}
}
