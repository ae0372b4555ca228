/*
 * Listener callback reporting a finished voice load with its error code, the index loaded, and
 * whether playback should start at once.
 */
package com.talmeria.event.message;

import com.talmeria.common.event.Event;
import com.talmeria.common.net.ErrorCode;

public interface EventVoiceLoad extends Event {
	public void onVoiceLoadFinish(ErrorCode errorCode, int index, boolean playImmediate);
}
