/*
 * Describes the GetUserInfo POST request and holds its reply fields uid, photo, mobile, intro and
 * success. A caller builds an Input through buildInput or buildWebSocketInput, and the constructor
 * captures the current cookie and account session value. getParams then fills the request
 * parameters with those two values, and toString renders the same two values after the configured
 * base URL as a query string.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 */
public class GetUserInfo implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;

	public int uid = 0;
	public String photo = null;
	public String mobile = null;
	public String intro = null;
	public int success = 0;
	
    public static class Input implements InputBase {
        public static final String URL = "/userAccount/GetUserInfo";
        /**
         * One map per Input. Each getParams call writes the same keys into it and returns the map
         * itself, so repeated calls overwrite earlier values instead of adding entries.
         */
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;
        
        private String cookie;
        private String bdus;
        

        private Input(){
        	// Both values are read once, at construction. A cookie or session that changes
        	// afterwards is not seen unless setCookie or setBdus is called.
        	SapiAccount session = SapiAccountManager.getInstance().getSession();
            cookie = UserController.getInstance().getCookie();
            // With no session, bdus becomes the empty string rather than null, so the bdus
            // parameter always carries a string.
            if(session != null){
            	bdus = session.bduss;
            }	
            else
            	bdus = "";
        }

        @Override
        public Map<String, Object> getParams() {
            params.put("cookie", cookie);
            params.put("bdus", bdus);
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

		public String getBdus() {
			return bdus;
		}

		public void setBdus(String bdus) {
			this.bdus = bdus;
		}
		
		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // Values are appended as they are, without URL encoding, and a null cookie prints as
	        // the text null.
	        sb.append("cookie=").append(this.cookie)
	        .append("&bdus=").append(this.bdus);
	        return sb.toString();
	    }

        public static Input buildInput() {
            return new Input();
        }
        
        /**
         * Same as buildInput but sets the flag that isWebSocketRequest reports; the parameters are
         * identical.
         */
        public static Input buildWebSocketInput() {
            Input input = new Input();
            input.requestByWebSocket = true;
            return input;
        }
    }
}
