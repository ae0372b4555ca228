/*
 * Describes the mobile login POST request. The constructor combines the mobile number and SMS code
 * passed by the caller with push channel, user and app ids read from AppUtil, and sets type to
 * "3". getParams and toString both expose these six values. Setters let a caller replace the push
 * ids or type before the request is sent.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机登录
 *
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;

	public static class Input implements InputBase {
        public static final String URL = "/userAccount/Login";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;
        
        private String mobile;
        private String sms;
        private String channelId;
        private String userId;
        private String appId;
        private String type;
        
        /**
         * All push ids are read once here, so later changes in AppUtil are not reflected in this
         * Input.
         */
        private Input(String mobile,String sms){
            this.mobile = mobile;
            this.sms = sms;
            this.channelId = AppUtil.getPushChannelId();
            this.userId = AppUtil.getPushUserId();
            // Fall back to the current time in seconds when no push user id is available
            if (userId == null || userId.equals("") || userId.equals("0")) {
            	// Example: at 1700000000123 ms this stores "1700000000", because the integer
            	// division drops the milliseconds before concatenation turns the number into a
            	// string.
            	this.userId = System.currentTimeMillis()/1000 + "";
			}
            this.appId = AppUtil.getPushAppId();
            // The type is set only here, and setType is the only other way to change it.
            this.type = "3";
        }

        @Override
        public Map<String, Object> getParams() {
        	
            // The map keys are lower case (userid, channelid, appid) and differ from the field
            // names, so renaming a field does not change the request.
            params.put("mobile", mobile);
            params.put("sms", this.sms);
            params.put("type", this.type);
            params.put("userid", this.userId);
            params.put("channelid", this.channelId);
            params.put("appid", this.appId);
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

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // Parameters appear under the same keys and in the same order as in getParams, without
	        // encoding.
	        sb.append("mobile=").append(this.mobile)
	        .append("&sms=").append(this.sms)
	        .append("&type=").append(this.type)
	        .append("&userid=").append(this.userId)
	        .append("&channelid=").append(this.channelId)
	        .append("&appid=").append(this.appId);
	      
	        return sb.toString();
	    }

        /**
         * The first argument becomes mobile and the second becomes sms.
         */
        public static Input buildInput(String username,String password) {
            return new Input(username,password);
        }
        
        /**
         * Identical to buildInput apart from the websocket flag.
         */
        public static Input buildWebSocketInput(String username,String password) {
            Input input = new Input(username,password);
            input.requestByWebSocket = true;
            return input;
        }
    }

}
