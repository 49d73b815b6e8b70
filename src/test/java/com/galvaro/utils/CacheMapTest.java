/*
 * Checks the caches: least-recently-used eviction and a bound over segments in CacheHashMap, timed
 * expiry in ShortTimeCacheMap, and writes through copied entries of WeakKeyMap.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.galvaro.util.collections.WeakKeyMap;

public class CacheMapTest {

	@Test
	public void fullCacheDropsTheLeastRecentlyUsedEntry() {
		CacheMap<String, Integer> cache = new CacheHashMap<String, Integer>(3, 1);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.put("c", 3);
		assertEquals(Integer.valueOf(1), cache.get("a"));
		cache.put("b", 20);
		// Worked out: the get of a and the put of b made them recent, so c is the oldest of three
		// and is the one evicted by d.
		cache.put("d", 4);
		assertNull(cache.get("c"));
		assertEquals(Integer.valueOf(1), cache.get("a"));
		assertEquals(Integer.valueOf(20), cache.get("b"));
		// The gets of a and b made d the oldest, so e evicts d.
		cache.put("e", 5);
		assertNull(cache.get("d"));
		cache.clear();
		assertNull(cache.get("a"));
	}

	@Test
	public void segmentedCacheKeepsItsBound() {
		CacheHashMap<Integer, Integer> cache = new CacheHashMap<Integer, Integer>(64, 4);
		for (int i = 0; i < 1000; i++)
			cache.put(i, i);
		int kept = 0;
		for (int i = 0; i < 1000; i++)
			if (cache.get(i) != null)
				kept++;
		// Only the bound is asserted; the last key put must still be present.
		assertEquals(true, kept > 0 && kept <= 64);
		assertEquals(Integer.valueOf(999), cache.get(999));
	}

	@Test
	public void shortTimeEntriesExpire() throws InterruptedException {
		ShortTimeCacheMap<String, String> cache = new ShortTimeCacheMap<String, String>(50);
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
		// Sleeping 120 against the 50 given to the constructor leaves margin for the entry to
		// expire.
		Thread.sleep(120);
		assertNull(cache.get("k"));
	}

	@Test
	public void copiedEntryWritesThroughToTheMap() {
		WeakKeyMap<String, String> map = new WeakKeyMap<String, String>();
		map.put("k", "v");
		List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// The entry is used after being copied into a separate list, yet setValue must still
		// change the map.
		entries.get(0).setValue("w");
		assertEquals("w", map.get("k"));
	}
}
