// Stand-in for the Baidu passport SDK's BindWidgetAction: what the bind widget binds.
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {

	BIND_MOBILE("绑定手机");

	private final String name;

	BindWidgetAction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
