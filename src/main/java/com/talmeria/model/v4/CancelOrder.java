/*
 * Describes an order cancellation. Input takes an order id and a fast flag, adds the cookie read
 * from UserController when built, and offers them as POST params or as a query-string URL on the
 * configured base address.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelOrder implements Serializable {
    private static final long serialVersionUID = 3796452936398584910L;


    public static class Input implements InputBase {

        public static final String URL = "/userOrder/CancelOrder";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
    	/**
    	 * Read at construction; setCookie can replace it before getParams or toString is called.
    	 */
    	private String cookie = UserController.getInstance().getCookie();
    	private String order_id;
        private int fast;
        private Input(String order_id,int fast) {
            this.order_id = order_id;
            this.fast=fast;
        }
        
        @Override
        public Map<String, Object> getParams() {
    		// Refills one shared map on each call, so the returned map reflects the latest field
    		// values.
    		params.put("cookie", cookie);
            params.put("order_id", order_id);
            params.put("fast", fast);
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
            // e.g. cookie "c1", order_id "42" and fast 1 append "cookie=c1&order_id=42&fast=1"
            // after the path and "?".
            buffer.append(cookie);
            buffer.append("&order_id=");
            buffer.append(order_id);
            buffer.append("&fast=");
    		buffer.append(fast);

            return buffer.toString();
        }

		/**
		 * Only creator, as the constructor is private; no builder sets requestByWebSocket, so
		 * isWebSocketRequest stays false.
		 */
		public static Input buildInput(String order_id,int fast) {
			return new Input(order_id,fast);
		}

    }
}
