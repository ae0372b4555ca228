/*
 * Describes creating a member. Input takes sid, name, phone, card_no and level, adds the cookie
 * read from UserController at construction, and exposes all six as POST params or as a
 * query-string URL. The outer class has no response fields, and no builder here sets
 * requestByWebSocket, so isWebSocketRequest returns false.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CreateMember implements Serializable {
    private static final long serialVersionUID = 3796452936398584910L;


    public static class Input implements InputBase {

        public static final String URL = "/userMember/CreateMember";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
        /**
         * Read once when the Input is built; this class has no setter for it.
         */
        private String cookie = UserController.getInstance().getCookie();
		private String sid;
		private String name;
		private String phone;
		private String card_no;
		private int level;
        /**
         * sid is a String here, and the constructor copies each argument unchanged with no checks,
         * so null values reach the request as null.
         */
        private Input(String sid, String name, String phone,
				String card_no,int level) {
				super();
				this.sid = sid;
				this.name = name;
				this.phone = phone;
				this.card_no = card_no;
				this.level = level;
		}
        
        @Override
        public Map<String, Object> getParams() {
    		// Rewrites the shared map on every call, so setter changes made after building are
    		// picked up.
    		params.put("cookie", cookie);
    		params.put("sid", sid);
    		params.put("name", name);
    		params.put("phone", phone);
    		params.put("card_no", card_no);

    		params.put("level", level);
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

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getCard_no() {
			return card_no;
		}

		public void setCard_no(String card_no) {
			this.card_no = card_no;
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
            buffer.append("cookie=");
            // e.g. cookie "c1", sid "7", name "n1", phone "555", card_no "A1" and level 2 give
            // "cookie=c1&sid=7&name=n1&phone=555&card_no=A1&level=2" after the path and "?", all
            // unencoded.
            buffer.append(cookie);
            buffer.append("&sid=");
            buffer.append(sid);
            buffer.append("&name=");
            buffer.append(name);
            buffer.append("&phone=");
            buffer.append(phone);
            buffer.append("&card_no=");
            buffer.append(card_no);
            buffer.append("&level=");
            buffer.append(level);

            return buffer.toString();
        }

		/**
		 * The cardNo parameter fills card_no; as the constructor is private, this is the only way
		 * to create an Input.
		 */
		public static Input buildInput(String sid,
				String name, String phone, String cardNo,int level) {
			return new Input(sid,name,phone,cardNo,level);
		}

    }
}
