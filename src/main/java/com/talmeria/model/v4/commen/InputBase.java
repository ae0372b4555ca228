package com.talmeria.model.v4.commen;

import java.util.Map;

/**
 * Common request shape. Every implementation shown returns 1 from method() and false from
 * antiSpam().
 */
public interface InputBase {
	public Map<String, Object> getParams();

	public int method();
    public boolean antiSpam();
}
