/*
 * Listener callback, with no arguments, signalling that the order message list should be reloaded.
 */
package com.talmeria.event.message;

import com.talmeria.common.event.Event;

public interface EventRefreshOrderMessageList extends Event {
	public void onRefreshOrderMessageList();
}
