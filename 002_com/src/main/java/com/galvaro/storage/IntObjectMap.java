package com.galvaro.storage;

import java.util.Arrays;

/**
 * Robust implemntation of IntObjectMap.
 * Shared by {@link HashTupleIndex} and {@link PatternCursor}.
 * @complexity O(1)
 */
public final class IntObjectMap {
  protected static final int MIN_CAPACITY = 1;
  protected static final float LOAD_FACTOR = .75f;
  protected static final int ENTRY_WIDTH = 3;

  protected int[] buckets;
  protected int[] entries;
  protected Object[] objects;

  protected int freeIndex;
  protected int count;
  protected int threshold;

  protected static int tableSize(int capacity) {
    int result = MIN_CAPACITY;
    for (; result < capacity; ) {
      result *= 2;
    }
    return result;
  }

  public IntObjectMap(int capacity) {
    int size = tableSize(capacity);
    buckets = new int[size];
    threshold = (int) (buckets.length * LOAD_FACTOR);

    entries = new int[ENTRY_WIDTH * size];
    objects = new Object[size];
    freeIndex = 0;
    count = 0;
  }

  /**
   * Find value for a given key.
   */
  public int find(int key, Object object) {
    int index = indexFor(hash(key, object), buckets.length);

    for (int i = buckets[index] - 1; i != -1; i = getNext(i)) {
      if (key == getKey(i) && keysEqual(object, getObject(i))) {
        return getValue(i);
      }
    }
    return -1;
  }

  public void put(int key, Object object, int value) {
    final int index = indexFor(hash(key, object), buckets.length);
    final int next = buckets[index] - 1;
    
    final int entry = allocEntry(next, key, object, value);
    buckets[index] = entry + 1;
    count++;

    if (count >= threshold) {
      grow();
    }
  }

  protected void grow() {
    final int size = buckets.length;
    final int newSize = size * 2;
    final int[] newBuckets = new int[newSize];

    for (int i = 0; i < size; ++i) {
      int e = buckets[i];
      for (int ptr = e - 1; ptr != -1;) {
        final int index = indexFor(hash(getKey(ptr), getObject(ptr)), newSize);
        final int next = getNext(ptr);
        setNext(ptr, newBuckets[index] - 1);
        newBuckets[index] = ptr + 1;
        ptr = next;
      }
    }

    // Make sure the new table is used.
    buckets = newBuckets;
    threshold = (int) (newSize * LOAD_FACTOR);
  }

  /**
   * Check the equality of two objects.
   * 
   * @param a The first object to compare.
   * @param b The second object to compare.
   * @return Whether they are equal.
   */
  protected static boolean keysEqual(final Object a, final Object b) {
    return a == b || a != null && a.equals(b);
  }

  /**
   * Return the index of the bucket that will be used to store the item.
   * 
   * @param h The hash of the item.
   * @param size The number of buckets.
   * @return The index into the bucket array.
   */
  protected static int indexFor(final int h, final int size) {
    return h & size - 1;
  }

  /**
   * Mixes the key and the object's hash code into a bucket hash.
   * 
   * @param key The int part of the key.
   * @param object The object part of the key.
   * @return The resulting hash value.
   */
  protected static int hash(final int key, final Object object) {
    int h = key;
    h += (object == null) ? 0 : object.hashCode();
    h += ~(h << 9);
    h ^= (h >>> 14);
    h += (h << 4);
    h ^= (h >>> 10);
    return h;
  }

  // Entry
  //
  public int allocEntry(int next, int key, Object object, int value) {
    int result = freeIndex;

    freeIndex += ENTRY_WIDTH;
    if (freeIndex >= entries.length) {
      final int size = objects.length * 3 / 2 + 1;

      // Grow the arrays.
      {
        final int[] newArray = new int[size * ENTRY_WIDTH];
        System.arraycopy(entries, 0, newArray, 0, entries.length);
        entries = newArray;
      }

      {
        final Object[] newArray = new Object[size];
        System.arraycopy(objects, 0, newArray, 0, objects.length);
        objects = newArray;
      }
    }

    entries[result] = next;
    entries[result + 1] = key;
    entries[result + 2] = value;
    objects[result / ENTRY_WIDTH] = object;

    return result;
  }

  public int getNext(int pointer) {
    return entries[pointer];
  }

  public int getKey(int pointer) {
    return entries[pointer + 1];
  }

  public int getValue(int pointer) {
    return entries[pointer + 2];
  }

  public Object getObject(int pointer) {
    return objects[pointer / ENTRY_WIDTH];
  }

  public void setNext(int pointer, int next) {
    entries[pointer] = next;
  }
  
  public void clear() {
    java.util.Arrays.fill(buckets, 0);
    this.freeIndex = 0;
    this.count = 0;
  }
}
