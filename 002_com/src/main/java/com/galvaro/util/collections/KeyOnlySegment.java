package com.galvaro.util.collections;

/**
 * This is designer for a given key-value pair but the value will always be
 * the same object
 */
final class KeyOnlySegment extends SegmentBase
{
   private static final long serialVersionUID = -7551981671459439918L;
   
   /** Owning map; see {@link WeakKeyValueMap} */
   final WeakKeyValueMap owner;

   /**
    * Segment class.
    * 
    * @param owner Parent reference map
    * @param initialCapacity The initial capacity of the ReferenceMap
    * @param lf the load factor
    */
   KeyOnlySegment(WeakKeyValueMap owner, int initialCapacity, float lf)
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
   @SuppressWarnings("unchecked")
   @Override
   protected ReferenceEntry newEntry(int hash, Object keyref, Object valref, ReferenceEntry newNext)
   {
      // create reference entry
      return new WeakKeyValueEntry(owner, refQueue, hash, keyref, newNext);
   }
}
