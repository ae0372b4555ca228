package com.talmeria.model.v4.commen;

import java.util.Map;

/**
 * Common request shape. method() gives a Volley Request.Method: every implementation returns
 * Request.Method.POST but LoadFile, which returns Request.Method.GET; all return false from
 * antiSpam().
 */
public interface InputBase {
	public Map<String, Object> getParams();

	public int method();
    public boolean antiSpam();
}
