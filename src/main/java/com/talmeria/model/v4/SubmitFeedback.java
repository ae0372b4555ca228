/*
 * Builds the POST request that submits feedback text together with the session cookie. buildInput
 * or buildWebSocketInput fixes the content, and the cookie is taken from UserController at
 * construction time. getParams and toString each render the same two values, in different orders.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交新的意见反馈
 */
public class SubmitFeedback implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;

	public static class Input implements InputBase {
		public final static String URL = "/userAccount/SubmitFeedback";
		private Map<String, Object> params = new HashMap<String, Object>();
		private boolean requestByWebSocket = false;
		/**
		 * Captured once, when the field initializer runs during construction; use setCookie to
		 * send a different one.
		 */
		private String cookie = UserController.getInstance().getCookie();
		private String content;// 反馈内容

		private Input(String content) {
			this.content = content;
		}

		@Override
		public Map<String, Object> getParams() {
			// A null content is stored as a null value, since HashMap accepts null values.
			params.put("content", content);
			params.put("cookie", cookie);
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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(CGTEnvConfig.getInstance().getBaseUrl());
			builder.append(URL).append("?");
			// Content is appended unencoded, so content "a b" gives ...?content=a b&cookie=... in
			// this string.
			return builder.append("content=").append(content)
					.append("&cookie=").append(cookie).toString();
		}

		public static Input buildInput(String content) {
			return new Input(content);
		}

		public static Input buildWebSocketInput(String content) {
			Input input = new Input(content);
			input.requestByWebSocket = true;
			return input;
		}
	}
}
