/*
 * Builds the POST request for fast-booking venue suggestions. An Input carries a venue id plus
 * coordinates, which the constructor takes from the app's current location or, when that latitude
 * is 0, from the default city. getParams sends them as longitude, latitude and except. Only
 * buildInput exists here, so requestByWebSocket stays false.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪订
 */
public class SuggestStadium implements Serializable {
	private static final long serialVersionUID = -139737839588078601L;

	public static class Input implements InputBase {
		public final static String URL = "/userFastPlay/SuggestStadium";
		private Map<String, Object> params = new HashMap<String, Object>();
		private boolean requestByWebSocket = false;

		private List<PlayNowVenuesInfo> data = new ArrayList<PlayNowVenuesInfo>();

		/**
		 * 所选场馆id
		 */
		private String sid;
		/**
		 * 地理位置上的经度
		 */
		private float longitude;

		/**
		 * 地理位置上的纬度
		 */
		private float latitude;

		private Input(String sid) {
			this.sid = sid;
			// 未取得定位时使用默认城市的坐标
			if (TalmeRiaApplication.getInstance().latitude != 0.0F) {
				this.latitude = TalmeRiaApplication.getInstance().latitude;
				this.longitude = TalmeRiaApplication.getInstance().longitude;
			} else {
				this.latitude = TalmeRiaApplication.getInstance().defaultCity.latitude;
				this.longitude = TalmeRiaApplication.getInstance().defaultCity.longitude;
			}
		}

		@Override
		public Map<String, Object> getParams() {
			// The floats are boxed as Float; the setters below can replace the constructor's
			// choice before getParams reads them.
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			// sid goes out under the key except, not sid.
			params.put("except", sid);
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

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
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
			// The order here is latitude, longitude, except, e.g.
			// ?latitude=39.9&longitude=116.4&except=12, with the values unencoded.
			return builder.append("latitude=").append(latitude)
					.append("&longitude=").append(longitude).append("&except=")
					.append(sid).toString();
		}

		public static Input buildInput(String sid) {
			return new Input(sid);
		}

	}
}
