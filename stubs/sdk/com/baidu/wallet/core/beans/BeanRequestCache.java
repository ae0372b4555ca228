// Stand-in for the Baidu wallet SDK's BeanRequestCache: requests kept by key for the screens of a
// flow.
package com.baidu.wallet.core.beans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanRequestCache {

	private static final BeanRequestCache instance = new BeanRequestCache();

	private final Map<String, Object> requests = new ConcurrentHashMap<String, Object>();

	public static BeanRequestCache getInstance() {
		return instance;
	}

	public void addBeanRequestToCache(String key, Object request) {
		requests.put(key, request);
	}

	public Object getBeanRequestFromCache(String key) {
		return requests.get(key);
	}
}
