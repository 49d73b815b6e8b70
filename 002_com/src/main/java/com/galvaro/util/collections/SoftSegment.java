package com.galvaro.util.collections;

/**
 * This is designer for HashEntries by value references.
 */
final class SoftSegment extends SegmentBase
{
   private static final long serialVersionUID = 7740555901239996751L;

   /** Owning map; see {@link WeakValueMap} */
   final WeakValueMap owner;
   
   /**
    * Segment class.
    * 
    * @param owner Parent reference map
    * @param initialCapacity The initial capacity of the ReferenceMap
    * @param lf the load factor
    */
   SoftSegment(WeakValueMap owner, int initialCapacity, float lf)
   {
      super(owner, initialCapacity, lf);
      this.owner = owner;
   }

   @SuppressWarnings("unchecked")
   @Override
   protected ReferenceEntry newEntry(int hash, Object keyref, Object valref, ReferenceEntry newNext)
   {
      return new WeakValueEntry(owner, refQueue, hash, keyref, valref, newNext);
   }
}
