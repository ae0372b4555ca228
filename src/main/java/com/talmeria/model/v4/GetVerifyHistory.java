/*
 * Describes the GetVerifyHistory POST request, whose only parameter is the session cookie, and
 * holds the reply as a total plus a list of VerifyHistory entries. An Input is built through one
 * of two factories, getParams fills a per-instance map, and toString renders the same value as a
 * query URL.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.VerifyHistory;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 获得  消费记录
public class GetVerifyHistory implements Serializable {

	private static final long serialVersionUID = -139737839588078601L;
	public int total = 0;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<VerifyHistory> list = new ArrayList<VerifyHistory>();
	
    public static class Input implements InputBase {
        public static final String URL = "/busOrder/GetVerifyHistory";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;

        /**
         * This initializer runs when the Input is constructed, so the cookie is captured at build
         * time. setCookie replaces it for later getParams and toString calls.
         */
        private String cookie = UserController.getInstance().getCookie();

        private Input(){
        	
        }

        @Override
        public Map<String, Object> getParams() {
            params.put("cookie", cookie);
            return params;
        }

        @Override
        public boolean antiSpam() {
            return false;
        }

        public boolean isWebSocketRequest() {
            return this.requestByWebSocket;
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

		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // The cookie is appended without encoding.
	        sb.append("cookie=").append(this.cookie);
	 
	        return sb.toString();
	    }

        public static Input buildInput() {
            return new Input();
        }
        
        /**
         * Differs from buildInput only in the websocket flag.
         */
        public static Input buildWebSocketInput() {
            Input input = new Input();
            input.requestByWebSocket = true;
            return input;
        }
    }
}
