/*
 * Describes the PushOrderConfirm POST request, which sends the session cookie with an order id,
 * and holds the order_id field of the reply. The order id passed to a factory is stored as it is.
 * getParams and toString both read that id and the cookie captured at construction.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushOrderConfirm implements Serializable {

	private static final long serialVersionUID = 3796452936398584910L;
	
	public String order_id = null;

    public static class Input implements InputBase {
        public static final String URL = "/userOrder/PushOrderConfirm";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;
        /**
         * Evaluated when the Input is created; after that, only setCookie changes it.
         */
        private String cookie = UserController.getInstance().getCookie();

        private String order_id;

        private Input(String order_id){
            // No check is made, so a null order_id is put in the map and printed as null by
            // toString.
            this.order_id = order_id;
        }

        @Override
        public Map<String, Object> getParams() {
        	
            params.put("cookie", this.cookie);
            params.put("order_id", this.order_id);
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
	       
	        sb.append("cookie=").append(this.cookie)
	        .append("&order_id=").append(this.order_id);
	       
	      
	        return sb.toString();
	    }

        public static Input buildInput(String order_id) {
            return new Input(order_id);
        }
        
        /**
         * The same request with the websocket flag set.
         */
        public static Input buildWebSocketInput(String order_id) {
            Input input = new Input(order_id);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
