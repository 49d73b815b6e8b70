package com.galvaro.storage;

/**
 * Provide pool of pairs of ints.
 */
public final class IntPairPool {
  protected static final int PAIR_WIDTH = 2;
  
  protected int[] slots;
  protected int freeHead;

  public IntPairPool(int initialCapacity) {
    slots = new int[initialCapacity * PAIR_WIDTH];
    freeHead = 0;
    slots[freeHead] = -1;
  }

  public int allocate(int value, int next) {
    int result = freeHead;

    // Check whether the free list needs to be enlarged.
    if (slots[freeHead] == -1) {
      // Exhausted, enlarge the table.
      freeHead = freeHead + PAIR_WIDTH;
      if (freeHead >= slots.length) {
        // compute how many slots need to be increased.
        final int size = slots.length / PAIR_WIDTH;
        final int newSize = (size * 3 / 2 + 1) * PAIR_WIDTH;
        final int[] newSlots = new int[newSize];
        System.arraycopy(slots, 0, newSlots, 0, slots.length);
        slots = newSlots;
      }

      // The last in the free list must be marked invalid.
      slots[freeHead] = -1;
    } else {
      // Recycle a node.
      freeHead = slots[freeHead];
    }

    // initialize this node.
    setValue(result, value);
    setNext(result, next);

    return result;
  }

  public void free(int pointer) {
    slots[pointer] = freeHead;
    freeHead = pointer;
  }

  public void setValue(int pointer, int value) {
    slots[pointer] = value;
  }
  
  public int getValue(int pointer) {
    return slots[pointer];
  }
  
  public void setNext(int pointer, int next) {
    slots[pointer + 1] = next;
  }
  
  public int getNext(int pointer) {
    return slots[pointer + 1];
  }
  
  public void clear() {
    this.freeHead = 0;
    slots[freeHead] = -1;
  }
}
