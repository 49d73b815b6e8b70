/*
 * Copies between two arrays it holds by reference. Each slot pair {t, s} sets target[t] =
 * source[s], applied in order, so a later pair wins when two share a target; an empty slot array
 * copies nothing.
 */
package com.galvaro.extensionalDB.evaluationedb;

/**
 * A copier for indexed array values.
 */
class IndexedArrayCopier implements ArgumentCopier {

  private final Object[] source;
  private final Object[] target;
  private final int[][] slots;

  public IndexedArrayCopier(final Object[] source, final Object[] target, final int[][] slots) {
    this.source = source;
    this.target = target;
    this.slots = slots;
  }

  public final void copy() {
    for (int i = 0; i < this.slots.length; i++) {
      final int[] pair = this.slots[i];
      this.target[pair[0]] = this.source[pair[1]];
    }
  }
}
