/*
 * Builds a POST request to /userOrder/GetOrderState for one order id, sent with the session
 * cookie. The outer class holds no result fields besides serialVersionUID. order_id has no getter
 * or setter, so it is fixed once the Input is built.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** @Description: 获取订单支付状态 GetOrderState */
public class GetOrderPayState implements Serializable {
    private static final long serialVersionUID = 3796452936398584910L;
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userOrder/GetOrderState";
        
        /**
         * Refilled by each getParams call, so the cookie and order_id keys are overwritten, never
         * duplicated.
         */
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        // 通用参数
        private String cookie = UserController.getInstance().getCookie();
        
        private String order_id; // 订单号
        
        /**
         * The cookie has already been captured from UserController by its field initializer. A
         * later login change reaches this Input only through setCookie.
         */
        private Input(String order_id) {
            this.order_id = order_id;
        }
        
        @Override
        public Map<String, Object> getParams() {
            params.put("cookie", cookie);
            params.put("order_id", order_id);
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
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: cookie abc and order id 88 give base URL +
            // /userOrder/GetOrderState?cookie=abc&order_id=88.
            return builder.append("cookie=").append(cookie).append("&order_id=").append(order_id)
                            .toString();
        }
        
        /**
         * 实例化出一般入参类对象
         * @return
         */
        public static Input buildInput(String order_id) {
            return new Input(order_id);
        }
        
        /**
         * 实例化出WebSocket用的入参类 参数同一般入参类参数
         * @return
         */
        public static Input buildWebSocketInput(String order_id) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(order_id);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
