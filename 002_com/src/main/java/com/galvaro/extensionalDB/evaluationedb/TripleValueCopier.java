/*
 * A copier unrolled for three slot pairs. The constructor reads slots[0] to slots[2] as {target,
 * source} into fields, and copy makes the three assignments in that order, so a later pair wins if
 * two targets coincide. Fewer than three pairs throws in the constructor, and any pairs after the
 * third are ignored.
 */
package com.galvaro.extensionalDB.evaluationedb;

class TripleValueCopier implements ArgumentCopier {
  private final Object[] source;
  private final Object[] target;
  private final int sourceIndex0;
  private final int targetIndex0;
  private final int sourceIndex1;
  private final int targetIndex1;
  private final int sourceIndex2;
  private final int targetIndex2;

  public TripleValueCopier(final Object[] source, final Object[] target, final int[][] slots) {
    this.source = source;
    this.target = target;
    this.sourceIndex0 = slots[0][1];
    this.targetIndex0 = slots[0][0];
    this.sourceIndex1 = slots[1][1];
    this.targetIndex1 = slots[1][0];
    this.sourceIndex2 = slots[2][1];
    this.targetIndex2 = slots[2][0];
  }

  public final void copy() {
    this.target[this.targetIndex0] = this.source[this.sourceIndex0];    
    this.target[this.targetIndex1] = this.source[this.sourceIndex1];    
    this.target[this.targetIndex2] = this.source[this.sourceIndex2];    
  }
}
