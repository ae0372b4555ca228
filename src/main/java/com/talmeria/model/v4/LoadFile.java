/*
 * Wraps an arbitrary URL as a GET request description. buildInput stores the URL, getParams
 * supplies no parameter map, and toString returns the URL unchanged instead of joining it to the
 * configured base URL.
 */
package com.talmeria.model.v4;

import com.android.volley.Request;
import com.talmeria.model.v4.commen.InputBase;

import java.util.Map;

public class LoadFile{

    public static class Input implements InputBase {
        private String url = "";

        private Input(String url){
            this.url = url;
        }


        @Override
        public int method() {
            return Request.Method.GET;
        }

        public static Input buildInput(String url) {
            return new Input(url);
        }


		@Override
		public Map<String, Object> getParams() {
			return null;
		}

		@Override
		public boolean antiSpam() {
			return false;
		}
		
		 @Override
	    public String toString() {
	        return url;
	    }
    }
}
