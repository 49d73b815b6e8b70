package com.galvaro.util.collections;

/**
 * This is designer for HashEntries by key references.
 */
final class StrongSegment extends SegmentBase
{
   private static final long serialVersionUID = 7740555901239996751L;

   /** Owning map; see {@link WeakKeyMap} */
   final WeakKeyMap owner;

   /**
    * Segment class.
    * 
    * @param owner Parent reference map
    * @param initialCapacity The initial capacity of the ReferenceMap
    * @param lf the load factor
    */
   StrongSegment(WeakKeyMap owner, int initialCapacity, float lf)
   {
      super(owner, initialCapacity, lf);
      this.owner = owner;
   }

   /**
    * Creates a new entry
    * 
    * @param hash Hash value of the entry
    * @param keyref Key value of the entry
    * @param valref Value of the entry
    * @param newNext The next entry in the list
    * @return The newly created entry
    */
   @Override
   @SuppressWarnings("unchecked")
   protected ReferenceEntry newEntry(final int hash, final Object keyref, final Object valref, final ReferenceEntry newNext)
   {
      // create reference
      return new WeakKeyEntry(owner, refQueue, hash, keyref, valref, newNext);
   }
}
