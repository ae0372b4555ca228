/*
 * Describes the nearby venue search POST and holds its reply: a total, a list of venues, more and
 * timeout flags, and a JSON callback object. The Input takes a time and a callback string from the
 * caller and chooses coordinates from the application's current location, falling back to its
 * default city. getParams sends the four values and toString prints them as a query URL. Setters
 * allow each one to be replaced first.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get nearby info 。
 *
 */
public class SearchStadium implements Serializable {

	private static final long serialVersionUID = -139737839588078601L;
	public int total = 0;
	public List<PlayNowVenuesInfo> list = new ArrayList<PlayNowVenuesInfo>();
	/**
	 * more starts true and timeout false, and callback starts as an empty JSON object rather than
	 * null.
	 */
	public boolean more = true;
	public boolean timeout = false;
	public JsonObject callback = new JsonObject();

	public static class Input implements InputBase {
		public static final String URL = "/userFastPlay/SearchStadiumH5";
		private Map<String, Object> params = new HashMap<String, Object>();
		private boolean requestByWebSocket = false;

		private float longitude;
		private float latitude;
		private String callback;
		private String time;

		private Input(String time, String callback) {
			// Use the current location if known, otherwise the default city's
			if (TalmeRiaApplication.getInstance().latitude != 0) {
				// Only latitude is tested. A location exactly on latitude 0, for example latitude
				// 0 with longitude 30, therefore uses the default city's coordinates.
				latitude = TalmeRiaApplication.getInstance().latitude;
				longitude = TalmeRiaApplication.getInstance().longitude;
			} else {
				latitude = TalmeRiaApplication.getInstance().defaultCity.latitude;
				longitude = TalmeRiaApplication.getInstance().defaultCity.longitude;
			}

			this.time = time;
			this.callback = callback;
		}

		@Override
		public Map<String, Object> getParams() {

			// The coordinates go into the map as boxed Float values. callback and time are added
			// even when null.
			params.put("longitude", this.longitude);
			params.put("latitude", this.latitude);
			params.put("callback", this.callback);
			params.put("time", this.time);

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

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(CGTEnvConfig.getInstance().getBaseUrl());
			sb.append(URL).append("?");

			// Latitude is printed first although longitude is put first in getParams. The map
			// order is irrelevant, but the printed string always follows this order.
			sb.append("latitude=").append(this.latitude)
					.append("&longitude=").append(this.longitude)
					.append("&callback=").append(this.callback).append("&time=")
					.append(this.time);
			return sb.toString();
		}

		public static Input buildInput(String time, String callback) {
			return new Input(time, callback);
		}

		/**
		 * Differs from buildInput only in the websocket flag.
		 */
		public static Input buildWebSocketInput(String time, String callback) {
			Input input = new Input(time, callback);
			input.requestByWebSocket = true;
			return input;
		}
	}
}
