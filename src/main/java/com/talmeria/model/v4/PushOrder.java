/*
 * Describes the PushOrder POST request and holds the reply count push_num. An Input combines the
 * caller's sid, info and order id with the session cookie and the application's current latitude
 * and longitude, all captured at construction. getParams places the six values in a per-instance
 * map, and toString lists them as a query string. Setters allow any of them to be replaced before
 * the request is made.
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

/**
 * Push 用户订单到shop
 */
public class PushOrder implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;
	public int push_num = 0;
	
    public static class Input implements InputBase {
        public static final String URL = "/userOrder/PushOrder";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;
        /**
         * Initialized before the constructor body runs, from the controller's cookie at that
         * moment.
         */
        private String cookie = UserController.getInstance().getCookie();

        private int sid;
        private String info;
        private double longitude;
        private double latitude;
        private String order_id;

        private Input(int sid,String info,int reduction,String order_id){
            this.sid = sid;
            this.info = info;
            // The coordinates are copied from the application instance, so a location update after
            // building is not sent unless setLatitude or setLongitude is called.
            latitude = TalmeRiaApplication.getInstance().latitude;
            longitude = TalmeRiaApplication.getInstance().longitude;
            this.order_id = order_id;
        }

        @Override
        public Map<String, Object> getParams() {
        	
            params.put("cookie", this.cookie);
            // sid and the coordinates go into the map as boxed Integer and Double objects, not as
            // strings.
            params.put("sid", this.sid);
            params.put("info", this.info);
            params.put("longitude", this.longitude);
            params.put("latitude", this.latitude);
            params.put("order_id", this.order_id);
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

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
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

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // Latitude comes before longitude here. The order used in getParams has no effect,
	        // because HashMap keeps no insertion order.
	        sb.append("cookie=").append(this.cookie)
	        .append("&sid=").append(this.sid)
	        .append("&info=").append(this.info)
	        .append("&latitude=").append(this.latitude)
	        .append("&longitude=").append(this.longitude)
	        .append("&order_id=").append(this.order_id);
	        return sb.toString();
	    }

        public static Input buildInput(int sid, String info,int reduction,String order_id) {
            return new Input(sid,info,reduction ,order_id);
        }
        
        public static Input buildWebSocketInput(int sid, String info,int reduction,String order_id) {
            Input input = new Input(sid,info,reduction ,order_id);
            input.requestByWebSocket = true;
            return input;
        }
    }

}
