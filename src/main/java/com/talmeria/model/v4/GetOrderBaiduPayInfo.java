/*
 * Builds a POST request for the payment data of one order, and holds the answer as a Gson
 * JsonObject in pay_info. The caller gives the order id and an int type. The session cookie is
 * taken from UserController when the Input is created. getParams and toString both emit cookie,
 * order_id and type from the current field values.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GetOrderBaiduPayInfo implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    /**
     * Null until assigned. Because it is a JsonObject, its contents are read through Gson
     * accessors, not typed fields.
     */
    public JsonObject pay_info;
    
    public static class Input implements InputBase {
        /**
         * Unlike the path constants of the other Input classes here, this field is not final.
         * Assigning it changes the path that toString uses for every instance.
         */
        public static String URL = "/userBaiduPay/GetOrderPayInfo";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        // 通用参数
        private String cookie = UserController.getInstance().getCookie();
        
        private int type; // 交易方式
        
        private String order_id; // 订单ID
        
        /**
         * Takes order_id before type, the same order as both factories. The cookie initializer has
         * already run by the time this body executes.
         */
        private Input(String order_id, int type) {
            this.order_id = order_id;
            this.type = type;
        }
        
        @Override
        public Map<String, Object> getParams() {
            // The same map is refilled on each call, so setter changes show up only when getParams
            // is called again.
            params.put("cookie", cookie);
            params.put("order_id", order_id);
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
        
        public String getOrder_id() {
            
            return order_id;
        }
        
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
        
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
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
            // Example: cookie abc, type 2 and order id 88 give base URL +
            // /userBaiduPay/GetOrderPayInfo?cookie=abc&type=2&order_id=88. Here type comes before
            // order_id.
            return builder.append("cookie=").append(cookie).append("&type=").append(type)
                            .append("&order_id=").append(order_id).toString();
        }
        
        /**
         * 构造入参类
         * @return
         */
        public static Input buildInput(String order_id, int type) {
            return new Input(order_id, type);
        }
        
        /**
         * 构造WebSocket版本入参类
         * @return
         */
        public static Input buildWebSocketInput(String order_id, int type) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(order_id, type);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
