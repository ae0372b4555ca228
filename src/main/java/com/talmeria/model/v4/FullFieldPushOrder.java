/*
 * Builds one POST request that pushes an order message to the area around the device, and holds
 * the push count it reports. Both factories read the session cookie from UserController and the
 * current coordinates from the application singleton at that moment. getParams copies the cookie,
 * range, info and coordinates into one map. toString renders the same values after the base URL
 * and path.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FullFieldPushOrder implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    
    /**
     * Starts at 0; nothing in this file writes it.
     */
    public int push_num = 0; // 推送数量
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userOrder/PushOrder";
        
        /**
         * Each Input has one map, and every getParams call refills it. Keys are overwritten rather
         * than duplicated, and the values match the fields at the time of the call.
         */
        private Map<String, Object> params = new HashMap<String, Object>();
        
        /**
         * Only buildWebSocketInput sets this; the constructor leaves it false.
         */
        private boolean requestByWebSocket = false;
        // 通用参数
        private String cookie = UserController.getInstance().getCookie();
        
        private String info; // 推送信息
        
        private float longitude; // 经度
        
        private float latitude; // 纬度
        
        private int range; // 扫描半径
        
        /**
         * Private, so instances come only from the two factories. The coordinates are copied here,
         * so later movement does not reach this Input unless setLatitude or setLongitude is
         * called. The cookie is likewise captured by its field initializer.
         */
        private Input(String info, int range) {
            this.info = info;
            this.range = range;
            this.latitude = TalmeRiaApplication.getInstance().latitude;
            this.longitude = TalmeRiaApplication.getInstance().longitude;
        }
        
        @Override
        public Map<String, Object> getParams() {
            // range, longitude and latitude are boxed to Integer and Float. A null cookie or info
            // is stored as a null value, which HashMap allows.
            params.put("cookie", cookie);
            params.put("range", range);
            params.put("info", info);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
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
        
        public String getInfo() {
            return info;
        }
        
        public void setInfo(String info) {
            this.info = info;
        }
        
        public float getLongitude() {
            return longitude;
        }
        
        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }
        
        public float getLatitude() {
            return latitude;
        }
        
        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }
        
        public int getRange() {
            return range;
        }
        
        public void setRange(int range) {
            this.range = range;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: cookie abc, range 500, info hi, latitude 30.5 and longitude 120.25 give
            // base URL +
            // /userOrder/PushOrder?cookie=abc&range=500&info=hi&latitude=30.5&longitude=120.25. A
            // null field appears as the text null.
            return builder.append("cookie=").append(cookie).append("&range=").append(range).append("&info=")
                            .append(info).append("&latitude=").append(latitude).append("&longitude=")
                            .append(longitude).toString();
        }
        
        /**
         * 构造推送约单入参类
         * @param range 扫描半径
         * @param info 推送信息
         * @return
         */
        public static Input buildInput(String info, int range) {
            return new Input(info, range);
        }
        
        /**
         * 构造WebSocket版本推送约单入参类
         * @param range 扫描半径
         * @param info 推送信息
         * @return
         */
        public static Input buildWebSocketInput(String info, int range) {
            // Built the same way as buildInput, then the flag is set so that isWebSocketRequest
            // returns true. The parameters and the URL stay the same.
            Input input = new Input(info, range);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
