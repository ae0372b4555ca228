/*
 * Builds a POST request to /userAccount/GetSms that carries only a mobile number. It sends no
 * cookie and does not read UserController. The outer class holds no result fields besides
 * serialVersionUID.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GetSms implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userAccount/GetSms";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        
        private String mobile; // 手机号码
        
        /**
         * The mobile value is not checked, so a null or empty string passes unchanged into the map
         * and the URL.
         */
        private Input(String mobile) {
            this.mobile = mobile;
        }
        
        @Override
        public Map<String, Object> getParams() {
            // The same map is refilled on each call, so setMobile takes effect on the next
            // getParams.
            params.put("mobile", mobile);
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
        
        public String getMobile() {
            return mobile;
        }
        
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: mobile 123 gives base URL + /userAccount/GetSms?mobile=123. Null shows as
            // mobile=null.
            return builder.append("mobile=").append(mobile).toString();
        }
        
        /**
         * 构造获取短信入参类
         * @param mobile 手机号码
         * @return
         */
        public static Input buildInput(String mobile) {
            return new Input(mobile);
        }
        
        /**
         * 构造WebSocket版本获取短信入参类
         * @param mobile 手机号码
         * @return
         */
        public static Input buildWebSocketInput(String mobile) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(mobile);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
