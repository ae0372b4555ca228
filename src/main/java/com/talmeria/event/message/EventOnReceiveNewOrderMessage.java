/*
 * An event callback contract: an implementer is handed each new OrderMessage through
 * onNewOrderMessage.
 */
package com.talmeria.event.message;

import com.talmeria.common.event.Event;
import com.talmeria.cotents.table.message.OrderMessage;

public interface EventOnReceiveNewOrderMessage extends Event {
	/**
	 * Listeners receive each newly arrived order message as an OrderMessage.
	 */
	public void 	onNewOrderMessage(OrderMessage data);
}
