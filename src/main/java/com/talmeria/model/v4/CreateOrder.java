/*
 * Describes order creation. Input collects sid, info, reduction, membership data, mobile and
 * coupon id plus the cookie read from UserController at construction, and supplies them as POST
 * params or as a query-string URL. The outer class holds the reply: an order_id string and integer
 * expire_time and owner, both 0 by default. Both builders call the same private constructor and
 * differ only in the WebSocket flag.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CreateOrder implements Serializable {
    private static final long serialVersionUID = 671803493923773132L;
    /**
     * Response field, null until filled.
     */
    public String order_id;
    public int expire_time = 0;
    public int owner = 0;

    public static class Input implements InputBase {

        public static final String URL = "/userOrder/CreateOrder";

        // 请求参数
        private Map<String, Object> params = new HashMap<String, Object>();
        private boolean requestByWebSocket = false;
        /**
         * Read when the Input is built, so a cookie change after that needs setCookie.
         */
        private String cookie = UserController.getInstance().getCookie();
        private int sid;
        private int reduction;
    	private String info, member_info;
    	private int is_member;
		private String mobile;
		private int coupon_id;
        /**
         * Arguments are positional and mix ints and Strings; reduction, is_member and coupon_id
         * are all int, so swapping them compiles and sends wrong values without any error.
         */
        private Input(int sid, String info,int reduction, int is_member, String member_info, String mobile, int coupon_id) {
            this.sid = sid;
            this.reduction = reduction;
            this.info = info;
            this.is_member = is_member;
            this.member_info = member_info;
            this.mobile = mobile;
            this.coupon_id = coupon_id;
        }
        
        @Override
        public Map<String, Object> getParams() {
    		// Puts all eight keys into one shared map on each call; ints are boxed, and String
    		// fields left null are stored as null values.
    		params.put("cookie", cookie);
            params.put("sid", sid);
            params.put("info", info);
    		params.put("reduction", reduction);
    		params.put("is_member", is_member);
    		params.put("member_info", member_info);
    		params.put("mobile", mobile);
    		params.put("coupon_id", coupon_id);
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

		public int getReduction() {
			return reduction;
		}

		public void setReduction(int reduction) {
			this.reduction = reduction;
		}



		public int getIs_member() {
			return is_member;
		}

		public void setIs_member(int is_member) {
			this.is_member = is_member;
		}

		public String getMember_info() {
			return member_info;
		}

		public void setMember_info(String member_info) {
			this.member_info = member_info;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public int getCoupon_id() {
			return coupon_id;
		}

		public void setCoupon_id(int coupon_id) {
			this.coupon_id = coupon_id;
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
            // e.g. cookie "c1", sid 3, info "x", reduction 0, is_member 1, member_info "m", mobile
            // "555" and coupon_id 0 yield
            // "cookie=c1&sid=3&info=x&reduction=0&is_member=1&member_info=m&mobile=555&coupon_id=0"
            // after the path and "?".
            buffer.append(cookie);
            buffer.append("&sid=");
            buffer.append(sid);
            buffer.append("&info=");
            buffer.append(info);
            buffer.append("&reduction=");
            buffer.append(reduction);
            buffer.append("&is_member=");
            buffer.append(is_member);
            buffer.append("&member_info=");
            buffer.append(member_info);
            buffer.append("&mobile=");
            buffer.append(mobile);
            buffer.append("&coupon_id=");
            buffer.append(coupon_id);

            return buffer.toString();
        }

		/**
		 * Only way to get a plain Input, since the constructor is private; keep the argument order
		 * in step with the constructor.
		 */
		public static Input buildInput(int sid, String info,int reduction, int is_member, String member_info, String mobile, int coupon_id) {
			return new Input(sid,info,reduction,is_member,member_info,mobile,coupon_id);
		}

        /**
         * Same construction as buildInput, then sets requestByWebSocket so isWebSocketRequest
         * returns true.
         */
        public static Input buildWebSocketInput(int sid, String info,int reduction, int is_member, String member_info, String mobile, int coupon_id) {
            Input buildInput = new Input(sid,info,reduction,is_member,member_info,mobile,coupon_id);
            buildInput.requestByWebSocket = true;
            return buildInput;
        }

    }
}
