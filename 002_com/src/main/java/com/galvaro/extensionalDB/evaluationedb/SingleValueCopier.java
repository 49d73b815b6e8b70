/*
 * A copier for exactly one slot pair. The constructor reads slots[0] as {target, source} once, and
 * each copy makes a single assignment. Any further pairs are ignored, and an empty slot array
 * fails in the constructor.
 */
package com.galvaro.extensionalDB.evaluationedb;

class SingleValueCopier implements ArgumentCopier {
  private final Object[] source;
  private final Object[] target;
  private final int sourceIndex;
  private final int targetIndex;

  public SingleValueCopier(final Object[] source, final Object[] target, final int[][] slots) {
    this.source = source;
    this.target = target;
    this.sourceIndex = slots[0][1];
    this.targetIndex = slots[0][0];
  }

  public final void copy() {
    this.target[this.targetIndex] = this.source[this.sourceIndex];    
  }  
}
