/*
 * Describes a device registration call. Every Input field is filled by initializers at
 * construction, reading push ids from AppUtil, the cookie from UserController and a timestamp from
 * SystemClock. The values are then exposed as POST params or as a query-string URL. The outer
 * class has no response fields.
 */
package com.talmeria.model.v4;

import android.os.SystemClock;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BdPushRegister implements Serializable {
    private static final long serialVersionUID = 5012232307664840237L;
    public static class Input implements InputBase {

        public static final String URL = "/busAccount/SubmitDeviceInfo";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
        private String channelid = AppUtil.getPushChannelId();
		private String userid =AppUtil.getPushUserId();
		private String appid = AppUtil.getPushAppId();
		/**
		 * type is an int here and is boxed into the params map as an Integer.
		 */
		private int  type =3  ;
		private String cookie = UserController.getInstance().getCookie();
		/**
		 * Captured once per Input; it appears only in the URL from toString, not in getParams.
		 */
		private long timestamp = SystemClock.currentThreadTimeMillis();
        
        private Input() {
           
        }
        
        @Override
        public Map<String, Object> getParams() {
        	params.put("channelid", channelid);
            params.put("userid", userid);
        	params.put("appid", appid);
            params.put("cookie", cookie);
            params.put("type", type);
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
            buffer.append("channelid=");
            // Only channelid passes through TextUtil.encode; cookie, userid and appid are appended
            // as they are.
            buffer.append(TextUtil.encode(channelid));
            buffer.append("&cookie=");
            buffer.append(cookie);
            buffer.append("&userid=");
            buffer.append(userid);
            buffer.append("&appid=");
            buffer.append(appid);
            buffer.append("&type=");
            buffer.append(type);
            buffer.append("&timestamp=");
            buffer.append(timestamp);
           


            return buffer.toString();
        }

		/**
		 * Sole way to create an Input without the WebSocket flag, as the constructor is private;
		 * all values reflect the moment of this call.
		 */
		public static Input buildInput() {
			return new Input();
		}
		/**
		 * Builds the Input from the same initializers as buildInput; only the WebSocket flag
		 * differs.
		 */
		public static Input buildWebSocketInput(String channel_id, String user_id, String cuid, long device_version) {
			Input buildInput = new Input();
			buildInput.requestByWebSocket = true;
			return buildInput;
		}

    }
}
