/*
 * Listener callback that receives the new badge count when the notice badge changes.
 */
package com.talmeria.event.message;

import com.talmeria.common.event.Event;

public interface EventNoticeBadgeChanged extends Event {
	public void onEventNoticeBadgeChanged(int badge);
}
