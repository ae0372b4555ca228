/*
 * Builds a POST request to /busOrder/GetOrderStat whose only parameter is the session cookie, and
 * holds total and a list of OrderStat. The cookie is captured from UserController when the Input
 * is created.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.OrderStat;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOrderStat implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    /**
     * Starts at 0, and list starts as an empty ArrayList, so both have usable values before
     * anything assigns them.
     */
    public int total = 0;//返回总记录数
    
    public List<OrderStat> list = new ArrayList<OrderStat>();
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/busOrder/GetOrderStat";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        // 通用参数
        private String cookie = UserController.getInstance().getCookie();
        
        /**
         * Takes no arguments. The cookie field initializer runs as part of construction, so the
         * session is read at this point.
         */
        private Input() {
        }
        
        @Override
        public Map<String, Object> getParams() {
            // Only the cookie key is written. A cookie changed with setCookie is sent on the next
            // call.
            params.put("cookie", cookie);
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
            // Example: cookie abc gives base URL + /busOrder/GetOrderStat?cookie=abc.
            return builder.append("cookie=").append(cookie).toString();
        }
        
        /**
         * 构造订单统计信息入参类
         * @return
         */
        public static Input buildInput() {
            return new Input();
        }
        
        /**
         * 构造WebSocket版本订单统计信息入参类
         * @return
         */
        public static Input buildWebSocketInput() {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input();
            input.requestByWebSocket = true;
            return input;
        }
    }
}
