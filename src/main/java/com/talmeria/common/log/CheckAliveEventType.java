/*
 * Lists the system and app broadcast actions that can trigger a keep-alive check, each with a
 * short label used when counts are reported as text; lookups map an action string back to its
 * constant.
 */
package com.talmeria.common.log;

/**
 * 检测保持在线的各类事件。
 */
public enum CheckAliveEventType {
	/**
	 * 未定义
	 */
	UNDEFINED(null, "undef"),

	/**
	 * 联网状态变化
	 */
	CONNECTIVITY_CHANGE("android.net.conn.CONNECTIVITY_CHANGE", "connect"),

	/**
	 * 系统启动
	 */
	BOOT_COMPLETED("android.intent.action.BOOT_COMPLETED", "boot"),

	/**
	 * 用户解锁
	 */
	USER_PRESENT("android.intent.action.USER_PRESENT", "preset"),

	/**
	 * 检查服务
	 */
	CHECK_SERVICE("com.talmeria.action.CHECK_SERVICE", "check"),

	/**
	 * 插上电源
	 */
	ACTION_POWER_CONNECTED("android.intent.action.ACTION_POWER_CONNECTED", "power_con"),

	/**
	 * 拔掉电源
	 */
	ACTION_POWER_DISCONNECTED("android.intent.action.ACTION_POWER_DISCONNECTED", "power_dis");

	private String name;

	private String shortName;

	CheckAliveEventType(String name, String shortName) {
		this.name = name;
		this.shortName = shortName;
	}

	public String getName() {
		return this.name;
	}

	public String getShortName() {
		return this.shortName;
	}

	/**
	 * Matches the action ignoring case. UNDEFINED has a null action and is never matched, so it is
	 * the fallback for unknown actions. A null argument throws NullPointerException.
	 */
	public static CheckAliveEventType get(String name) {
		for (CheckAliveEventType item : CheckAliveEventType.values()) {
			if (name.equalsIgnoreCase(item.name))
				return item;
		}
		return UNDEFINED;
	}

	/**
	 * stat holds one count per constant, indexed by ordinal, and any other length gives null.
	 * Counts {0,2,1,0,0,0,0} give
	 * "undef:0,connect:2,boot:1,preset:0,check:0,power_con:0,power_dis:0," with a trailing comma.
	 */
	public static String toStatString(int[] stat) {
		if (stat.length != CheckAliveEventType.values().length)
			return null;

		String s = "";
		for (CheckAliveEventType item : CheckAliveEventType.values())
			s += item.shortName + ":" + stat[item.ordinal()] + ",";
		return s;
	}
}
