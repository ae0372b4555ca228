/*
 * Builds the POST request for a venue's basic info by its id. buildInput or buildWebSocketInput
 * creates an Input holding sid, and getParams and toString both render it. Unlike the cookie-based
 * requests, it sends only sid and reads no session state.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 场馆基本信息请求
 */
public class StadiumInfo implements Serializable {
	private static final long serialVersionUID = 671803493923773132L;

	public static class Input implements InputBase {
		public final static String URL = "/userNearStadium/StadiumInfo";
		private Map<String, Object> params = new HashMap<String, Object>();
		/**
		 * Only buildWebSocketInput sets this to true.
		 */
		private boolean requestByWebSocket = false;
		/**
		 * 场馆id
		 */
		private int sid;

		private Input(int sid) {
			this.sid = sid;
		}

		@Override
		public Map<String, Object> getParams() {
			// sid is boxed to an Integer in the map; with sid 42 the map holds {sid=42} and
			// toString ends in ?sid=42.
			params.put("sid", sid);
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

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(CGTEnvConfig.getInstance().getBaseUrl());
			builder.append(URL).append("?");
			return builder.append("sid=").append(sid).toString();
		}

		public static Input buildInput(int sid) {
			return new Input(sid);
		}

		public static Input buildWebSocketInput(int sid) {
			Input input = new Input(sid);
			input.requestByWebSocket = true;
			return input;
		}
	}
}
