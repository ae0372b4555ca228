/*
 * Describes the password change request sent to /busAccount/ModifyPwd and holds a cookie string
 * from the reply. An Input stores the old and new passwords together with the cookie captured at
 * construction. getParams writes them under cookie, oldpwd and newpwd, and toString renders the
 * same three values as a query URL. Setters can replace any of them before sending.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.commen.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ResetPassword implements Serializable {

	private static final long serialVersionUID = 671803493923773132L;
	public String cookie = null;
	
    public static class Input implements InputBase {
        public static final String URL = "/busAccount/ModifyPwd";
        private Map<String,Object> params = new HashMap<String,Object>();
        private boolean requestByWebSocket = false;

        /**
         * Read from the controller when the Input is built, not when it is sent.
         */
        private String cookie = UserController.getInstance().getCookie();
        private String newPwd;
        private String oldPwd;


        /**
         * The constructor takes the old password first and the new one second, the same order as
         * the factories.
         */
        private Input(String oldpassword, String newpassword){
            this.newPwd = newpassword;
            this.oldPwd = oldpassword;
        }

        @Override
        public Map<String, Object> getParams() {
            // The keys are lower case and differ from the field names oldPwd and newPwd.
            params.put("cookie", cookie);
            params.put("oldpwd", oldPwd);
            params.put("newpwd",newPwd);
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

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getNewPwd() {
			return newPwd;
		}

		public void setNewPwd(String newPwd) {
			this.newPwd = newPwd;
		}

		public String getOldPwd() {
			return oldPwd;
		}

		public void setOldPwd(String oldPwd) {
			this.oldPwd = oldPwd;
		}

		@Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append(CGTEnvConfig.getInstance().getBaseUrl());
	        sb.append(URL).append("?");
	       
	        // newpwd is printed before oldpwd here, the reverse of the constructor order, and the
	        // values are not encoded.
	        sb.append("cookie=").append(this.cookie)
	        .append("&newpwd=").append(this.newPwd)
	        .append("&oldpwd=").append(this.oldPwd);
	      
	        return sb.toString();
	    }

        /**
         * oldP becomes oldPwd and newP becomes newPwd.
         */
        public static Input buildInput(String oldP, String newP) {
            return new Input(oldP, newP);
        }
        
        public static Input buildWebSocketInput(String oldP, String newP) {
            Input input = new Input(oldP,newP);
            input.requestByWebSocket = true;
            return input;
        }
    }
}
