/*
 * HashMap counting occurrences per key: a missing key reads as zero, and the first increment
 * stores one.
 */
package com.wellerel.app.logic;

import java.util.HashMap;
import java.util.Iterator;

public class CountingMap<K> extends HashMap<K, Integer> {

	public int getCount(K key) {
		return get(key) == null ? 0 : get(key);
	}

	public void increment(K key) {
		if (get(key) == null) {
			put(key, 1);
		} else {
			put(key, get(key) + 1);
		}
	}

	public Iterator<K> keyIterator() {
		return keySet().iterator();
	}
}
