/*
 * Maps an int key to a value with the chained arrays of AbstractHashIndex, using two ints (key,
 * next link) and one object (value) per entry.
 */
package org.semanticweb.kaon2.saturation;

///////////////////////////////////////////// imports ///////////////////////////////////////////

/**
 * An index for objects with a single integer key.
 *
 */

public class IntKeyIndex<O> extends AbstractHashIndex {

  ////////////////////////////////// construction & initialization ////////////////////////////////
  
  public IntKeyIndex() {
    super(2, 1);
  }

  /////////////////////////////////////////// get & add ///////////////////////////////////////////
  
  @SuppressWarnings("unchecked")
  public O get(int intKey) {
    // The key itself is the hash, unmixed, so keys 0, 64 and 128 all land in bucket 0 of the
    // initial 64 buckets.
    int bucketIndex = bucketIndex(intKey, buckets.length);
    int entry = firstEntry(bucketIndex);
    while (entry != -1) {
      int base = entry * intStride;
      if (intEntries[base] == intKey)
        return (O)objEntries[entry * objStride];
      else
        entry = intEntries[base + 1];
    }
    return null;
  }
  
  public boolean putIfAbsent(int intKey, O objKey) {
    int bucketIndex = bucketIndex(intKey, buckets.length);
    int entry = firstEntry(bucketIndex);
    while (entry != -1) {
      int base = entry * intStride;
      if (intEntries[base] == intKey)
        return false;
      else 
        entry = intEntries[base + 1];
    }
    // An existing key is left untouched; only a new key is linked at the head of its bucket.
    addEntry(intKey, bucketIndex, objKey);
    return true;
  }

}
