package org.semanticweb.kaon2.saturation;

///////////////////////////////////////////// imports ///////////////////////////////////////////

/**
 * An index from one int value and one Object value to a range of int values [0,n] with
 * shifted values of i+offset, where i is the index of a newly added entry.
 * 
 *
 */

public class OffsetHashIndex extends AbstractHashIndex {
  
  protected final int offset;
  
  public OffsetHashIndex(int offset) {
    super(3, 2);
    this.offset = offset;
  }
  
  public Object get(int row) {
    row -= offset;
    if (row < 0 || row >= size)
      throw new IllegalArgumentException(errorMessage);
    return objEntries[row * objStride];
  }

  public Atom getRecord(int row) {
    row -= offset;
    if (row < 0 || row >= size)
      throw new IllegalArgumentException(errorMessage); // row must be a value returned from insert
    return (Atom)objEntries[row * objStride + 1];
  }
  
  public int insert(Atom record, Object objKey, int intKey) {
    int index = findOrInsert(intKey, objKey, record);
    return offset + index;
  }

  protected int findOrInsert(int intKey, Object objKey2, Atom record) {
    int hashCode = combineHash(intKey, objKey2);
    int bucketIndex = bucketIndex(hashCode, buckets.length);
    int entry = firstEntry(bucketIndex);
    while (entry != -1) {
      int base = entry * intStride;
      int objBase = entry * objStride;
      if (intEntries[base] == hashCode &&
          intEntries[base + 2] == intKey &&
          keysEqual(objEntries[objBase], objKey2)) 
        return entry;
      else 
        entry = intEntries[base + 1];
    }
    entry = addEntry(hashCode, bucketIndex, objKey2);
    intEntries[entry * intStride + 2] = intKey;
    objEntries[entry * objStride + 1] = record;
    return entry;
  }

  protected static int combineHash(int key1, Object key2) {
    return key1 + hash(key2);
  }
  
  private static final String errorMessage = "".intern();
  
}
