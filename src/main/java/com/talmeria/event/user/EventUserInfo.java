/*
 * Listener callback delivering the error code, the uid concerned and the user record after a user
 * info update.
 */
package com.talmeria.event.user;

import com.talmeria.common.event.Event;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.cotents.table.user.User;

public interface EventUserInfo extends Event {
	public void onUserInfoUpdate(ErrorCode errorCode, long uid, User userInfo);
}
