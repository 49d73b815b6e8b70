package org.semanticweb.kaon2.saturation;

///////////////////////////////////////////// imports ///////////////////////////////////////////

/**
 * Global abstract base class for the various hash index implementations in the saturation
 * calculus.
 *
 */

public abstract class AbstractHashIndex {

  protected static final int MIN_SIZE = 1;
  protected static final int INITIAL_BUCKETS = 64;
  protected static final int INITIAL_ENTRIES = 128;
  protected static final float LOAD_FACTOR = 0.75f;
  
  protected final int intStride;
  protected final int objStride;
  protected int[] buckets;
  protected int threshold;
  protected int entryCount;
  protected int[] intEntries;
  protected Object[] objEntries;
  protected int size;
  
  ////////////////////////////////// construction & initialization ////////////////////////////////
  
  public AbstractHashIndex(int intStride, int objStride) {
    this.intStride = intStride;
    this.objStride = objStride;
    this.buckets = new int[INITIAL_BUCKETS];
    this.threshold = (int)(buckets.length * LOAD_FACTOR);
    this.intEntries = new int[intStride * INITIAL_ENTRIES];
    this.entryCount = 0;
    this.objEntries = new Object[objStride * INITIAL_ENTRIES];
    this.size = 0;
  }

  /////////////////////////////////////// protected methods ///////////////////////////////////////

  protected int addEntry(int hash, int bucketIndex, Object key) {
    int entry = this.entryCount++;
    
  	if (intStride * entryCount >= intEntries.length) {
  		int entries = intEntries.length / intStride;
  		int newEntries = (3 * entries) / 2 + 1;
  		int[] newIntEntries = new int[newEntries * intStride];
  		System.arraycopy(intEntries, 0, newIntEntries, 0, intEntries.length);
  		newIntEntries[intStride * entryCount + 1] = -1;
      intEntries = newIntEntries;
      Object[] newObjectEntries = new Object[newEntries * objStride];
      System.arraycopy(objEntries, 0, newObjectEntries, 0, objEntries.length);
      objEntries = newObjectEntries;
  	}
  	
  	int offset = entry * intStride;
    intEntries[offset] = hash; // hash value
    intEntries[offset + 1] = buckets[bucketIndex] - 1;  // next entry in bucket
    objEntries[entry * objStride] = key; // object key
    buckets[bucketIndex] = entry + 1;  // bucket points to this entry
    size += 1;  // increment size
    
    // re-hash if threshold is reached
    if (size >= threshold) {  
      int oldLength = buckets.length;
      int newLength = oldLength * 2;
      int[] newBuckets = new int[newLength];
      
      // iterate over old buckets
      for (int i = 0; i < oldLength; i++) {  
        // iterate over bucket entries
        int headEntry = buckets[i];
        int nextEntry = headEntry - 1;
        while (nextEntry != -1) {
          int base = nextEntry * intStride;
          
          // get next entry of bucket
          nextEntry = this.intEntries[base + 1];
          
          // compute index of new bucket for old entry
          int newBucket = bucketIndex(this.intEntries[base], newLength);
          
          // update entry in new bucket
          this.intEntries[base + 1] = newBuckets[newBucket] - 1;  
          newBuckets[newBucket] = headEntry;
          headEntry = nextEntry + 1;
          
        }
      }
      
      // set new buckets and adjust threshold
      buckets = newBuckets;
      threshold = (int)(newLength * LOAD_FACTOR);
    }
    return entry;
  }

  protected int firstEntry(int bucketIndex) {
    return buckets[bucketIndex] - 1;
  }

  protected static int bucketIndex(int hash, int length) {
    return hash & (length - 1);
  }

  protected static int hash(Object obj) {
    int h = (obj == null) ? 0 : obj.hashCode();
    h += ~(h << 9);
    h ^= (h >>> 14);
    h += (h << 4);
    return h ^ (h >>> 10);
  }
  
  protected static boolean keysEqual(Object key1, Object key2) {
    return key1 == key2 || (key1 != null && key1.equals(key2));
  }

}
