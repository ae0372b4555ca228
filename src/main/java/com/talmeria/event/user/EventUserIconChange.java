/*
 * Listener callback delivering the result code and the icon file once a user icon change finishes.
 */
package com.talmeria.event.user;

import com.talmeria.common.event.Event;
import com.talmeria.common.net.ErrorCode;

import java.io.File;

public interface EventUserIconChange extends Event {
	public void onUserIconChanged(ErrorCode errorCode, File icon);
}
