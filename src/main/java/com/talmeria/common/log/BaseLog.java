/*
 * Static logging hooks for initialisation, page events, click, show and state reports, and app
 * exit; every method body here is empty, so each call returns at once with no effect.
 */
package com.talmeria.common.log;

import android.content.Context;

/**
 * 日志上报的基类，其他上报形式的类型在此基础上继承。
 */
public class BaseLog {
	private static final String TAG = "BaseLog";

	public static void init(Context context) {
	}

	protected static void spam(String pointName, String eventName) {
	}

	protected static void log(String pageName, String eventName, String params) {
	}

	protected static void onClick(String pageName, String logName, Object... params) {
	}

	protected static void onShow(String pageName, String logName, Object... params) {
	}

	protected static void onState(String pageName, String logName, Object... params) {
	}

	public static void appExit() {
	}
}
