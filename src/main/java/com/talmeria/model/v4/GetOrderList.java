/*
 * Builds a POST request for one page of the user's orders, and holds that page: total, more,
 * callback and a list of OrderMessage. Each request sends the session cookie and a callback
 * string. The callback in the result is a JsonObject, while Input takes a String.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOrderList implements Serializable {
    private static final long serialVersionUID = -139737839588078601L;
    /**
     * total and more both start at 0. more is an int, not a boolean.
     */
    public int total = 0; // 返回总记录数
    
    public int more = 0; //是否还有更多
    
    public JsonObject callback;// 用于下一次读取
    
    /**
     * Starts as an empty list, so it is non-null until something replaces it.
     */
    public List<OrderMessage> list = new ArrayList<OrderMessage>();
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userOrder/GetOrderList";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        // 通用参数
        private String cookie;
        
        private String callback;// 用于下一次读取
        
        /**
         * The cookie is read here in the constructor, not in a field initializer as in the sibling
         * classes. The effect is the same: a snapshot taken when the Input is created.
         */
        private Input(String callback) {
            this.callback = callback;
            this.cookie = UserController.getInstance().getCookie();
        }
        
        @Override
        public Map<String, Object> getParams() {
            params.put("cookie", cookie);
            // A null callback is stored as a null value in the map. The same map is refilled on
            // each call.
            params.put("callback", callback);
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
        
        public String getCallback() {
            return callback;
        }
        
        public void setCallback(String callback) {
            this.callback = callback;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: cookie abc and callback x give base URL +
            // /userOrder/GetOrderList?cookie=abc&callback=x. A null callback shows as
            // callback=null.
            return builder.append("cookie=").append(cookie).append("&callback=").append(callback)
                            .toString();
        }
        
        /**
         * 构造订单列表入参类
         * @param callback 用于下一次读取
         * @return
         */
        public static Input buildInput(String callback) {
            return new Input(callback);
        }
        
        /**
         * 构造WebSocket版本订单列表入参类
         * @param callback 用于下一次读取
         * @return
         */
        public static Input buildWebSocketInput(String callback) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(callback);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
