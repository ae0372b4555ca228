/*
 * Describes a login call. Input stores a bdus value plus the push channel, user and app ids read
 * once from AppUtil, then exposes them as POST params or, through toString, as a query-string URL
 * on the configured base address. The outer class carries no response fields, and nothing here
 * sets requestByWebSocket, so isWebSocketRequest always returns false.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaiduLogin implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;


    public static class Input implements InputBase {

        public static final String URL = "/userAccount/BaiduLogin";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
		private String bdus;
		private String channelId;
		private String userId;
		private String appId;
		private String type;
        private Input(String bdus) {
            this.bdus = bdus;
            channelId =  AppUtil.getPushChannelId();
            userId =  AppUtil.getPushUserId();
            // without a push user id, use the current time in seconds
            if (userId == null || userId.equals("") || userId.equals("0")) {
                userId = "" + (System.currentTimeMillis()/1000);
            }
            appId =  AppUtil.getPushAppId();
            // Fixed string "3" unless setType replaces it.
            type = "3";
        }
        
        @Override
        public Map<String, Object> getParams() {
            // Map keys are lowercase ("userid", "channelid", "appid") and differ from the field
            // names, so any server-side rename must be matched here and in toString.
            params.put("bdus", bdus);
            params.put("type", type);
        	params.put("userid", userId);
            params.put("channelid", channelId);
            params.put("appid", appId);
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

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getBdus() {
			return bdus;
		}

		public void setBdus(String bdus) {
			this.bdus = bdus;
		}

        /**
         * getUrl
         * 
         * @return the url
         */
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            
            // 前缀
            buffer.append(CGTEnvConfig.getInstance().getBaseUrl());
            buffer.append(URL).append("?");
            
            // 参数
            buffer.append("bdus=");
            // Every value goes in unencoded, and a null field prints as the text "null".
            buffer.append(bdus);
            buffer.append("&type=");
            buffer.append(type);
            buffer.append("&userid=");
            buffer.append(userId);
            buffer.append("&channelid=");
            buffer.append(channelId);
            buffer.append("&appid=");
            buffer.append(appId);


            return buffer.toString();
        }

		/**
		 * Sole creator, since the constructor is private; push ids are read at this moment, not
		 * when the request is sent.
		 */
		public static Input buildInput(String bdus) {
			return new Input(bdus);
		}

    }
}
