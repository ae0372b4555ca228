/*
 * Describes the home page POST request, keyed only by a city id, and holds the returned banner
 * list. The city id given to buildInput or buildWebSocketInput is stored unchanged. getParams
 * copies it into the parameter map, and toString joins it to the base URL and path.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.model.Banner;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页返回数据
 *
 */
public class HomePage implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;
	public List<Banner> banners = new ArrayList<Banner>();
	
    public static class Input implements InputBase {
        public static final String URL = "/api/v2/home/homepage";
        /**
         * Reused across getParams calls, which overwrite the cityId entry each time.
         */
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;

        private String cityId;

        private Input(String cityId){
            this.cityId = cityId;
        }

        @Override
        public Map<String, Object> getParams() {
        	// A null cityId is still put in the map, because HashMap accepts null values.
        	params.put("cityId", cityId);
            return params;
        }

        @Override
        public boolean antiSpam() {
            return false;
        }

        public boolean isWebSocketRequest() {
            return this.requestByWebSocket;
        }
        
        @Override
    	public int method() {
    		return Request.Method.POST;
    	}

		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // For cityId "12", this yields the configured base URL followed by
	        // /api/v2/home/homepage?cityId=12.
	        sb.append("cityId=").append(this.cityId);
	      
	        return sb.toString();
	    }

        public static Input buildInput(String cityId) {
            return new Input(cityId);
        }
        
        /**
         * Marks the request for the websocket path; the parameters match buildInput.
         */
        public static Input buildWebSocketInput(String cityId) {
            Input input = new Input(cityId);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
