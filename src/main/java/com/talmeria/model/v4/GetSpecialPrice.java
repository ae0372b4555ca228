/*
 * Builds a POST request keyed by one int sid, and holds the answer: photo, name, special_price,
 * total_score and a SpecialPrice list. The request sends no cookie. getParams and toString emit
 * only sid.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.cotents.table.user.SpecialPrice;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSpecialPrice implements Serializable {
    private static final long serialVersionUID = -139737839588078601L;
    
    /**
     * photo and name start null, the two numbers start at 0 and the list starts empty. Nothing in
     * this file assigns them.
     */
    public String photo = null;
    
    public int special_price = 0;
    
    public float total_score = 0;
    
    public String name = null;
    
    /** 特价列表 */
    public List<SpecialPrice> list = new ArrayList<SpecialPrice>();
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/userFastPlay/GetSpecialPrice";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private boolean requestByWebSocket = false;
        
        private int sid;
        
        /**
         * sid is the only input. An unset or zero sid is still sent as the number 0, because int
         * has no null.
         */
        private Input(int sid) {
            this.sid = sid;
        }
        
        @Override
        public Map<String, Object> getParams() {
            // sid is boxed to Integer. Later setSid calls reach the map on the next getParams.
            params.put("sid", sid);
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
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Example: sid 12 gives base URL + /userFastPlay/GetSpecialPrice?&sid=12, with the
            // ampersand directly after the question mark.
            return builder.append("&sid=").append(sid).toString();
        }
        
        /**
         * 构造获取特价入参类
         * @param sid
         * @return
         */
        public static Input buildInput(int sid) {
            return new Input(sid);
        }
        
        /**
         * 构造WebSocket版本获取特价入参类
         * @param sid
         * @return
         */
        public static Input buildWebSocketInput(int sid) {
            // Same as buildInput, except that isWebSocketRequest then returns true.
            Input input = new Input(sid);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
