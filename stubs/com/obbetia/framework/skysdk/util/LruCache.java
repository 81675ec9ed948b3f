/*
 * Stand-in for the TV SDK's LRU cache: at most maxSize entries, the least recently used one
 * dropped first.
 */
package com.obbetia.framework.skysdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {

	private final Map<K, V> map;

	public LruCache(final int maxSize) {
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}
}
