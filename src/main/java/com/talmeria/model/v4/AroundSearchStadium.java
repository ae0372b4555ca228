/*
 * Describes a nearby-venue search. Input captures a location and a callback string at build time
 * and supplies them either as POST params or, through toString, as a URL on the configured base
 * address. The outer class holds the response: a total, a more flag and a list of venue records.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundSearchStadium implements Serializable {
    private static final long serialVersionUID = -139737839588078601L;
    public int total = 0;
	/**
	 * Defaults to true, so a fresh result reports more results available until it is set false.
	 */
	public boolean more = true;
	public List<AroundVenuesInfo> list = new ArrayList<AroundVenuesInfo>();
	public JsonObject callback;

    public static class Input implements InputBase {

        public static final String URL = "/userNearStadium/SearchStadium";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        /**
         * Set only by buildWebSocketInput; isWebSocketRequest reports it.
         */
        private boolean requestByWebSocket = false;
		private float latitude;
		private float longitude;
		private String callback;
		// falls back to the default city when no location is known
		private Input(String callback) {
			// Only latitude is tested: a latitude of exactly 0 counts as no location, and both
			// coordinates then come from defaultCity.
			if(TalmeRiaApplication.getInstance().latitude!=0){
				latitude = TalmeRiaApplication.getInstance().latitude;
				longitude = TalmeRiaApplication.getInstance().longitude;
			}else{
				latitude = TalmeRiaApplication.getInstance().defaultCity.latitude;
				longitude = TalmeRiaApplication.getInstance().defaultCity.longitude;
			}
			this.callback = callback;
		}
        
        @Override
        public Map<String, Object> getParams() {
            // Writes into the same params map on every call, so repeated calls overwrite the three
            // keys and return one shared instance.
            params.put("longitude", longitude);
            params.put("latitude", latitude);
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

		public String getCallback() {
			return callback;
		}

		public void setCallback(String callback) {
			this.callback = callback;
		}
		
		
        /**
         * getUrl
         * 
         * @return the url
         */
        public String toString() {
            // Values are appended as they are; e.g. latitude 39.9, longitude 116.4 and callback
            // "cb" give the base URL followed by
            // "/userNearStadium/SearchStadium?latitude=39.9&longitude=116.4&callback=cb".
            StringBuilder buffer = new StringBuilder();
            // 前缀
            buffer.append(CGTEnvConfig.getInstance().getBaseUrl());
            buffer.append(URL).append("?");
            
            // 参数
            buffer.append("latitude=");
            buffer.append(latitude);
            buffer.append("&longitude=");
            buffer.append(longitude);
            buffer.append("&callback=");
            buffer.append(callback);


            return buffer.toString();
        }

		/**
		 * The constructor is private, so these builders are the only way to get an Input; location
		 * is read when building, so later moves need the setters.
		 */
		public static Input buildInput(String callback) {
			return new Input(callback);
		}
		public static Input buildWebSocketInput(String callback) {
			Input buildInput = new Input(callback);
			buildInput.requestByWebSocket = true;
			return buildInput;
		}

    }
}
