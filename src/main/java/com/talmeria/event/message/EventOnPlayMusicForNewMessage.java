/*
 * Listener callback that receives the order message for which a new-message sound should play.
 */
package com.talmeria.event.message;

import com.talmeria.common.event.Event;
import com.talmeria.cotents.table.message.OrderMessage;

public interface EventOnPlayMusicForNewMessage extends Event {
	public void onPlayMusicForNewMessage(OrderMessage message);
}
