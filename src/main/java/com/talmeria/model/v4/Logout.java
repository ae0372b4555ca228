/*
 * Describes the /busAccount/Quit POST request, which sends only the session cookie. An Input
 * captures the cookie when it is constructed, getParams copies it into a per-instance map, and
 * toString renders it after the configured base URL. The two factories differ only in the
 * websocket flag.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Logout implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;

    public static class Input implements InputBase {
        public static final String URL = "/busAccount/Quit";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;
        
        /**
         * Captured at construction. If the controller's cookie changes before sending, call
         * setCookie or build a new Input.
         */
        private String cookie = UserController.getInstance().getCookie();

        private Input(){
           
        }

        @Override
        public Map<String, Object> getParams() {
            // Repeated calls overwrite the same key and return the same map instance.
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
	       
	        sb.append("cookie=").append(this.cookie);
	        return sb.toString();
	    }

        public static Input buildInput() {
            return new Input();
        }
        
        public static Input buildWebSocketInput() {
            Input input = new Input();
            input.requestByWebSocket = true;
            return input;
        }
    }

}
