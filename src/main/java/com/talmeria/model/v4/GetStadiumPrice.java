/*
 * Builds a POST request for the priced time list of one sid at a given time string, and holds the
 * answer. That answer is the date strings, a timestamp, an open flag that defaults to true, day,
 * and a list of CreateOrderTimePrice. The request sends no cookie. getParams and toString both use
 * sid and time.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.cotents.table.user.CreateOrderTimePrice;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetStadiumPrice implements Serializable {
    private static final long serialVersionUID = -139737839588078601L;
    /** 日期 */
    public String date = null;
    
    /** 具体日期 */
    public String date1 = null;
    
    /** 时间戳 */
    public int timestamp = 0;
    
    /** 状态是否开 */
    public boolean open = true;
    
    /**
     * Starts null. The other date fields start null as well, timestamp starts at 0 and list starts
     * empty.
     */
    public String day;
    
    /** 获取场馆此时间段的列表 */
    public List<CreateOrderTimePrice> list = new ArrayList<CreateOrderTimePrice>();
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userFastPlay/GetStadiumPrice";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        
        private String time; // 时间
        
        private int sid; //场馆ID
        
        /**
         * Takes sid before time, the same order as both factories, while toString emits time
         * first.
         */
        private Input(int sid, String time) {
            this.time = time;
            this.sid = sid;
        }
        
        @Override
        public Map<String, Object> getParams() {
            // sid is boxed and a null time is stored as a null value. The map is refilled on every
            // call.
            params.put("sid", sid);
            params.put("time", time);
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
        
        public int getSid() {
            return sid;
        }
        
        public void setSid(int sid) {
            this.sid = sid;
        }
        
        public String getTime() {
            return time;
        }
        
        public void setTime(String time) {
            this.time = time;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: sid 7 and time t give base URL +
            // /userFastPlay/GetStadiumPrice?time=t&sid=7.
            return builder.append("time=").append(time).append("&sid=").append(sid).toString();
        }
        
        /**
         * 构造获取价格入参类
         * @param sid 场馆ID
         * @param time 时间
         * @return
         */
        public static Input buildInput(int sid, String time) {
            return new Input(sid, time);
        }
        
        /**
         * 构造WebSocket版本获取价格入参类
         * @param sid 场馆ID
         * @param time 时间
         * @return
         */
        public static Input buildWebSocketInput(int sid, String time) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(sid, time);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
