/*
 * Builds a POST request for the lowest-price list at a position, and holds the resulting list,
 * which starts as an empty ArrayList rather than null. An Input reads its coordinates from
 * UserUtil when it is created. getParams writes them into the map and toString renders them as a
 * query string.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.cotents.table.user.PlayNowDayPriceInfo;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 获取最低价列表
 */
public class GetLowPrice implements Serializable {
    private static final long serialVersionUID = -139737839588078601L;
    public List<PlayNowDayPriceInfo> list = new ArrayList<PlayNowDayPriceInfo>();
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userFastPlay/GetLowPrice";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        
        /**
         * Read once when the Input is created, so an old position stays until setLongitude or
         * setLatitude replaces it.
         */
        private float longitude = UserUtil.getLongitude(); // 经度
        
        private float latitude = UserUtil.getLatitude(); // 纬度
        
        private Input() {
        }
        
        @Override
        public Map<String, Object> getParams() {
            // Both floats are boxed on put. A setter called after getParams changes the map only
            // on the next getParams call.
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
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: latitude 30.5 and longitude 120.25 give base URL +
            // /userFastPlay/GetLowPrice?latitude=30.5&longitude=120.25.
            return builder.append("latitude=").append(latitude).append("&longitude=")
                    .append(longitude).toString();
        }
        
        /**
         * 实例化出一般入参类对象
         * @return
         */
        public static Input buildInput() {
            return new Input();
        }
        
        /**
         * 实例化出WebSocket用的入参类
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
