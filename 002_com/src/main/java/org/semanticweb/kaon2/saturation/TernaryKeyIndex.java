/*
 * Maps an int key plus two object keys to a value, using the chained arrays of AbstractHashIndex.
 * Each entry holds three ints (mixed hash, next-entry link, int key) and three objects (value,
 * second key, third key). Both object keys are matched by identity, after a cheap check of the
 * stored hash.
 */
package org.semanticweb.kaon2.saturation;

///////////////////////////////////////////// imports ///////////////////////////////////////////

/**
 * An index for objects with three keys, one int, two Objects.
 *
 */

public class TernaryKeyIndex<K2, K3, O> extends AbstractHashIndex {

  ////////////////////////////////// construction & initialization ////////////////////////////////
  
  public TernaryKeyIndex() {
    super(3, 3);
  }

  /////////////////////////////////////////// get & add ///////////////////////////////////////////
  
  @SuppressWarnings("unchecked")
  public O get(int intKey, K2 objKey2, K3 objKey3) {
    int hashCode = combineHash(intKey, objKey2, objKey3);
    int bucketIndex = bucketIndex(hashCode, buckets.length);
    int entry = firstEntry(bucketIndex);
    while (entry != -1) {
      int base = entry * intStride;
      int objBase = entry * objStride;
      if (intEntries[base] == hashCode &&
          intEntries[base + 2] == intKey &&
          objEntries[objBase + 1] == objKey2 &&
          objEntries[objBase + 2] == objKey3) 
        return (O)objEntries[objBase];
      else
        entry = intEntries[base + 1];
    }
    return null;
  }
  
  public boolean putIfAbsent(int intKey, K2 objKey2, K3 objKey3, O objKey) {
    int hashCode = combineHash(intKey, objKey2, objKey3);
    int bucketIndex = bucketIndex(hashCode, buckets.length);
    int entry = firstEntry(bucketIndex);
    while (entry != -1) {
      int base = entry * intStride;
      int objBase = entry * objStride;
      if (intEntries[base] == hashCode &&
          intEntries[base + 2] == intKey &&
          objEntries[objBase + 1] == objKey2 &&
          objEntries[objBase + 2] == objKey3) 
        return false;
      else 
        entry = intEntries[base + 1];
    }
    // The entry index returned by addEntry survives any rehash it triggers, since rehashing only
    // relinks chains, so the keys can be filled in afterwards.
    entry = addEntry(hashCode, bucketIndex, objKey);
    intEntries[entry * intStride + 2] = intKey;
    objEntries[entry * objStride + 1] = objKey2;
    objEntries[entry * objStride + 2] = objKey3;
    return true;

  }
  
  /**
   * Summing makes the hash symmetric in the object keys: (1, a, b) and (1, b, a) hash alike and
   * share a bucket, and only the identity checks tell them apart. Int overflow simply wraps.
   */
  protected static int combineHash(int key1, Object key2, Object key3) {
    return key1 + hash(key2) + hash(key3);
  }

}
