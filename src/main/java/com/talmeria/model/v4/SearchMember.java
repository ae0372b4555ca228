/*
 * Describes a POST to /userOrder/ConfirmOrder that sends the cookie, a sid and the account session
 * value. It holds the member reply: mobile, a support flag, and lists of member types, member
 * info, coupons and days. An Input is built only through buildInput(sid), which also reads the
 * current session. getParams fills a per-instance map, and toString renders the same three values
 * as a query URL.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.CouponInfo;
import com.talmeria.cotents.table.user.DateItem;
import com.talmeria.cotents.table.user.MemberType;
import com.talmeria.model.MemberInfo;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取 用户信息&&会员信息
 */
public class SearchMember implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;
	public String mobile = "";
	/**
	 * The lists start empty rather than null, and the flag starts false.
	 */
	public boolean support_member = false;
	public ArrayList<MemberType> member_type = new ArrayList<MemberType>();
	public List<MemberInfo> member_info = new ArrayList<MemberInfo>();
	public List<CouponInfo> coupon_list = new ArrayList<CouponInfo>();
	public ArrayList<DateItem> daylist = new ArrayList<DateItem>();
	
    public static class Input implements InputBase {
        public static final String URL = "/userOrder/ConfirmOrder";
        private Map<String,Object> params = new HashMap<String,Object>();
      
        /**
         * Read from the controller when the Input is created; the constructor body then reads the
         * session value.
         */
        private String cookie = UserController.getInstance().getCookie();

        private int sid;
        /**
         * Has no setter, so it is fixed at construction.
         */
        private String bdus;

        private Input( int sid){
        	
            this.sid = sid;
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            // A missing session yields an empty bdus, so the key is always sent with a string
            // value.
            if(session != null){
            	bdus = session.bduss;
            }	
            else
            	bdus = "";
        }

        @Override
        public Map<String, Object> getParams() {
        	
            params.put("cookie", this.cookie);
            // sid is stored as a boxed Integer.
            params.put("sid", this.sid);
            params.put("bdus", bdus);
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

		 @Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	    
	        // Values are appended without encoding. Example: cookie abc, sid 7 and no session give
	        // ...?cookie=abc&sid=7&bdus= with nothing after the last equals sign.
	        sb.append("cookie=").append(this.cookie)
	        .append("&sid=").append(this.sid)
	        .append("&bdus=").append(this.bdus);
	        return sb.toString();
	    }
        public static Input buildInput(int sid) {
            return new Input( sid);
        }
    }

}
