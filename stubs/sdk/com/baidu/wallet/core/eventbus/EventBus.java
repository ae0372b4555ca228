// Stand-in for the Baidu wallet SDK's EventBus: keeps each subscriber's event key; the wallet's
// own flow, which posts, is not here.
package com.baidu.wallet.core.eventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

	public enum ThreadMode {
		MainThread
	}

	public static class Event {
		public String mEventKey;
	}

	private static final EventBus instance = new EventBus();

	private final Map<Object, String> subscribers = new ConcurrentHashMap<Object, String>();

	public static EventBus getInstance() {
		return instance;
	}

	public void register(Object subscriber, String eventKey, int priority, ThreadMode threadMode) {
		subscribers.put(subscriber, eventKey);
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}
}
