/*
 * Describes a verify-code confirmation. Input holds a code and the cookie read from UserController
 * at construction and supplies them as POST params or as a URL. The outer class carries the
 * response as an integer ret, 0 by default, and a ConfirmVerifyData info.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.ConfirmVerifyData;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfirmVerifyCode implements Serializable {
    private static final long serialVersionUID = 3796452936398584910L;

    public int ret=0;
    public ConfirmVerifyData info;

    public static class Input implements InputBase {

        public static final String URL = "/busOrder/ConfirmVerifyCode";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
    	/**
    	 * Captured when the Input is built; setCookie can swap it before the request is assembled.
    	 */
    	private String cookie = UserController.getInstance().getCookie();
    	private String code;
        private Input(String code) {
            this.code = code;
        }
        
        @Override
        public Map<String, Object> getParams() {
    		// Writes into the same map on every call, so values changed through the setters show
    		// up in the next call.
    		params.put("cookie", cookie);
            params.put("code", code);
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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

        /**
         * getUrl
         * 
         * @return the url
         */
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            
            // 前缀
            buffer.append(CGTEnvConfig.getInstance().getBaseUrl());
            buffer.append(URL).append("?");
            
            // 参数
            buffer.append("cookie=");
            // e.g. cookie "c1" and code "8812" give the base URL +
            // "/busOrder/ConfirmVerifyCode?cookie=c1&code=8812", with values unencoded.
            buffer.append(cookie);
            buffer.append("&code=");
            buffer.append(code);


            return buffer.toString();
        }

		public static Input buildInput(String code) {
			return new Input(code);
		}

		/**
		 * Same fields as buildInput; only the requestByWebSocket flag is set, which
		 * isWebSocketRequest then returns.
		 */
		public static Input buildWebSocketInput(String code) {
            Input buildInput = new Input(code);
            buildInput.requestByWebSocket = true;
            return buildInput;
        }
    }
}
