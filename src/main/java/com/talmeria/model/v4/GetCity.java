/*
 * Builds a POST request to /systemCity/GetCity that carries no parameters, and holds list and
 * defaultcity. Both stay null until something assigns them.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.model.CityInfo;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCity implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    public List<CityInfo> list; // 城市列表
    public CityInfo defaultcity;// 默认城市
    
    @SuppressWarnings("unused")
    public static class Input implements InputBase {
        public final static String URL = "/systemCity/GetCity";
        
        private Map<String, Object> params = new HashMap<String, Object>();
        
        private Input() {
        }
        
        @Override
        public Map<String, Object> getParams() {
            // Nothing is ever put into this map, so the request sends no parameters and every call
            // returns the same empty map.
            return params;
        }
        
        @Override
        public boolean antiSpam() {
            return false;
        }
        
        @Override
        public int method() {
            return Request.Method.POST;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(CGTEnvConfig.getInstance().getBaseUrl());
            builder.append(URL).append("?");
            // Yields the base URL followed by /systemCity/GetCity? with nothing after the question
            // mark.
            return builder.toString();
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
            // Returns the same plain Input as buildInput; this Input has no WebSocket flag to set.
            return new Input();
        }
    }
}
