package com.galvaro.util.collections;

import com.galvaro.utils.Cast;

import java.lang.ref.ReferenceQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Segments are specialized versions of hash tables. Each segment
 * is its own lock.
 */
public abstract class SegmentBase<K,V, WV> extends ReentrantLock {
   /*
    * Segments maintain a table of entry lists that are ALWAYS
    * kept in a consistent state, so can be read without locking.
    * All list additions are performed at the front of each bin. This
    * makes it easy to check changes, and also fast to traverse.
    * When nodes are removed, the nodes preceding them are
    * cloned. This works well for hash tables
    * since the bin lists tend to be short.
    *
    * Read operations can thus proceed without locking, but rely
    * on selected uses of volatiles to ensure that completed
    * write operations performed by other threads are
    * noticed. For most purposes, the "count" field, tracking the
    * number of elements, serves as that volatile variable
    * ensuring visibility.  This is convenient because this field
    * needs to be read in many read operations anyway:
    *
    *   - All (unsynchronized) read operations must first read the
    *     "count" field, and should not look at table entries if
    *     it is 0.
    *
    *   - All (synchronized) write operations should write to
    *     the "count" field after structurally changing any bin.
    *     The operations must not take any action that could even
    *     momentarily cause a concurrent read operation to see
    *     inconsistent data. This is made easier by the nature of
    *     the read operations in Map. For example, no operation
    *     can reveal that the table has grown but the threshold
    *     has not yet been updated, so there are no atomicity
    *     requirements for this with respect to reads.
    *
    * As a guide, all critical volatile reads and writes to the
    * count field are marked in code comments.
    */

   /** Owning map; see {@link ReferenceSegmentedMap} */
   final ReferenceSegmentedMap owner;

   /**
    * The per-segment table.
    */
   transient volatile ReferenceEntry[] table;

   /**
    * The number of elements. Accessed only either within locks
    * or among other volatile reads that maintain visibility.
    */
   transient volatile int count;

   /**
    * The total number of mutative operations in this segment.
    * Accessed only either within locks or
    * among other volatile reads that maintain visibility.
    */
   transient int modCount;

   /**
    * The table is rehashed when its size exceeds this threshold.
    * (The value of this field is always <tt>(int)(capacity *
    * loadFactor)</tt>.)
    */
   transient int threshold;

   /**
    * The load factor for the hash table.
    * @serial
    */
   final float loadFactor;

   
   /**
    * queue of garbage collected entries
    */
   protected final ReferenceQueue<WV> refQueue;

   SegmentBase(ReferenceSegmentedMap owner, int initialCapacity, float lf) {
      // initialize locking
      super();
      // set owner
      this.owner = owner;
      // set load factor
      this.loadFactor = lf;
      // create table
      ReferenceEntry[] tab = new ReferenceEntry[initialCapacity];
      setTable(tab);
      // create ref queue
      refQueue = new ReferenceQueue<WV>();
   }

   /**
    * Creates a new entry, to be implemented by specific Segments
    * @param hash Hash value of the Entry
    * @param keyref Key of the Entry
    * @param valref Value of the Entry
    * @param newNext The next Entry in the list
    * @return The newly created Entry
    */
   @SuppressWarnings("unchecked")
   protected abstract ReferenceEntry<K,V,WV> newEntry(final int hash, final K keyref, final V valref, final ReferenceEntry<K,V,WV> newNext);
   
   /**
    * Sets table to new HashEntry array.
    * Call only while holding lock or in constructor.
    * 
    * @param newTable New List of Entries
    */
   void setTable(ReferenceEntry[] newTable)
   {
      threshold = (int)(newTable.length * loadFactor);
      table = newTable;
   }

   /**
    * Returns properly casted first entry of bin for given hash.
    * 
    * @param hash Hash value
    * @return Entries with hash value
    */
   ReferenceEntry<K,V,WV> getEntry(final int hash)
   {
      ReferenceEntry<K,V,WV>[] tab = table;
      return tab[hash & (tab.length - 1)]; 
   }

   /**
    * Reads the value of the entry while holding the lock.
    * 
    * @param e Entry to read
    * @return Value of the entry or <code>null</code>
    */
   V getLiveValue(ReferenceEntry<K,V, WV> e)
   {
      lock();
      try {
         return e.getValue();
      } finally
      {
         unlock();
      }
   }

   /**
    * Get value for given key using secondary hash.
    * 
    * @param key Search key
    * @param hash Secondary hash value
    * @return Associated value with given key
    */
   V get(final Object key, final int hash)
   {
      if (count != 0) { // read-volatile
         ReferenceEntry<K,V,WV> e = getEntry(hash);
         while (e != null)
         {
            if (e.hashCode() == hash && owner.matches(key, e.getKey())) { 
               Object opaque = e.getValue();
               if (opaque != null)
                  return (V)opaque;
               // Re-read the value under the lock.
               return getLiveValue(e);
            }
            e = e.next;
         }
      }
      return null;
   }

   /**
    * Check whether an element with given key exists.
    * 
    * @param key A key
    * @param hash Hash value
    * @return <code>true</code> Key exists, <code>false</code> Key does not exist
    */
   boolean containsKey(final Object key, final int hash)
   {
      if (count != 0) { // read-volatile
         ReferenceEntry<K,V,WV> e = getEntry(hash);
         while (e != null)
         {
            if (e.hashCode() == hash && owner.matches(key, e.getKey())) 
               return true;
            e = e.next;
         }
      }
      return false;
   }

   /**
    * Returns true if this map maps one or more keys to the specified
    * value. Note: this method requires a full internal traversal of the
    * hash table, and so is much slower than method containsKey.
    *
    * @param value Query value
    * @return <code>true</code> if this map maps one or more keys to the
    *         specified value
    */
   boolean containsValue(final Object value)
   {
      if (count != 0) { // read-volatile
         ReferenceEntry[] tab = table;
         int len = tab.length;
         for (int i = 0 ; i < len; i++)
         {
            for (ReferenceEntry<K,V,WV> e = tab[i] ; e != null ; e = e.next)
            {
               Object opaque  = e.getValue();
               V v = null;
               if (opaque == null)
                  v = getLiveValue(e); // Re-read the value under the lock.
               else
                  v = (V) opaque;

               if (value.equals(v)) 
                  return true;
            }
         }
      }
      return false;
   }

   /**
    * Replace entry for key using <tt>eq</tt> as key comparison
    * function. The value is only replaced from <tt>oldValue</tt> to
    * <tt>newValue</tt> if the optional <tt>oldValue</tt> parameter matches
    * the current value for <tt>key</tt> as defined by method
    * <tt>eq</tt>.
    * 
    * @param key Replacement criteria
    * @param hash Secondary hash value
    * @param oldValue Old value
    * @param newValue New value
    * @return <tt>true</tt> Entry was replaced, <tt>false</tt> Otherwise
    */
   boolean replaceIfEqual(final K key, final int hash, final V oldValue, final V newValue)
   {
      // Make sure that expired elements are purged.
      drainReferenceQueue();

      lock();
      try {
         ReferenceEntry<K,V, WV> e = getEntry(hash);
         while (e != null && (e.hashCode() != hash || !owner.matches(key, e.getKey())))
         {
            e = e.next;
         }
          
         boolean replaced = false;
         if (e != null && oldValue.equals(e.getValue())) 
         {
            replaced = true;
            // Ensure value is stored in a hard reference
            e.updateValue(newValue);
         }

         return replaced;
      } finally
      {
         unlock();
      }
   }

   /**
    * Replace entry for key using <tt>eq</tt> as key comparison
    * function.
    * 
    * @see #replaceIfEqual
    * @param key Key to find
    * @param hash Secondary hash value
    * @param newValue Replacement value
    * @return Old value
    */
   V replace(final K key, final int hash, final V newValue)
   {
      // Make sure that expired elements are purged.
      drainReferenceQueue();

      lock();
      try {
         ReferenceEntry<K,V,WV> e = getEntry(hash);
         while (e != null && (e.hashCode() != hash || !owner.matches(key, e.getKey())))
         {
            e = e.next;
         }
          
         V oldValue = null;
         if (e != null) {
            oldValue = e.getValue();
            // Ensure value is stored in a hard reference
            e.updateValue(newValue);
         }

         return oldValue;
      } finally
      {
         unlock();
      }
   }

   /**
    * Add key-value pair to the map, optionally only if key is absent.
    * 
    * @param key Query key
    * @param hash Secondary hash value
    * @param newValue New key-value pair
    * @param onlyIfAbsent Add only if absent?
    * @return Old value for key
    */
   V put(final K key, final int hash, final V newValue, final boolean onlyIfAbsent)
   {
      // key and value for a new entry
      final K keyref = key;
      final V valref = newValue;

      // Make sure that expired elements are purged.
      drainReferenceQueue();

      lock();
      try {
         int c = count;

         if (c++ > threshold) // ensure capacity
            rehash();
         ReferenceEntry[] tab = table;
         int index = hash & (tab.length - 1);
         ReferenceEntry<K,V, WV> first = tab[index];
         ReferenceEntry<K,V, WV> e = first;
          
         // Purge expired entries first.
         while (e != null && !e.isReferentAlive())
         {
            e = e.next;
            --c;
         }


         // If dead entries were skipped at the head of the bin
         if (e != first) {
            // the table is now updated with the first live entry.
            first = e;
            tab[index] = e;
         }

         while (e != null && (e.hashCode() != hash || !owner.matches(key, e.getKey())))
         {
            ReferenceEntry<K,V, WV> newFirst = e.next;
            while (newFirst != null && !newFirst.isReferentAlive())
            {
               newFirst = newFirst.next;
               --c;
            }
            e.next = newFirst;
            e = newFirst;
         }

         V oldValue = null;
         if (e != null)
         {
            --c;
            oldValue = e.getValue();
            if (!onlyIfAbsent)
               // set value
               e.updateValue(newValue);
         } else
         {
            ++modCount;
            // create and store new entry in the table
            tab[index] = newEntry(hash, keyref, valref, first);
         }
         count = c; // write-volatile
         return oldValue;
      } finally
      {
         unlock();
      }
   }

   /**
    * Rehashes the contents of this table.
    */
   void rehash()
   {
      drainReferenceQueue();
      ReferenceEntry[] oldTable = table;
      int oldCapacity = oldTable.length;
      if (oldCapacity >= (1<<30)) {
         return;
      }
      int newCapacity = oldCapacity << 1;
      ReferenceEntry[] newTable = new ReferenceEntry[newCapacity];
      threshold = (int)(newTable.length * loadFactor);
      int sizeMask = newTable.length - 1;
      for (int i = 0; i < oldCapacity ; i++) {
         // We need to guarantee that any existing reads of old Map can
         //  proceed. So we cannot yet null out each bin.
         ReferenceEntry<K,V,WV> e = oldTable[i];

         if (e != null) {
            ReferenceEntry<K,V,WV> next = e.next;
            int idx = e.hash & sizeMask;

            //  Single node on list
            if (next == null) 
               newTable[idx] = e;

            else {
               // Reuse trailing consecutive sequence at same slot
               ReferenceEntry<K,V,WV> lastRun = e;
               int lastIdx = idx;
               for (ReferenceEntry<K,V,WV> last = next;
                    last != null;
                    last = last.next) 
               {
                  int k = last.hash & sizeMask;
                  if (k != lastIdx) {
                     lastIdx = k;
                     lastRun = last;
                  }
               }
               newTable[lastIdx] = lastRun;
                 
               // Clone all remaining nodes
               for (ReferenceEntry<K,V,WV> p = e; p != lastRun; p = p.next) {
                  int k = p.hash & sizeMask;
                  ReferenceEntry<K,V,WV> n = newTable[k];
                  newTable[k] = newEntry(p.hash, p.getKey(), p.getValue(), n);
               }
            }
         }
      }
      table = newTable;
   }

   /**
    * Remove; match on key only if value null, else match both.
    * 
    * @param key Remove entry with this key
    * @param hash Secondary hash value
    * @param value Value
    * @return Old value for the specified key-value pair
    */
   V remove(final Object key, final int hash, final Object value)
   {
      // Make sure that expired elements are purged.
      drainReferenceQueue();

      lock();
      try {
         int c = count - 1;
         ReferenceEntry[] tab = table;
         int index = hash & (tab.length - 1);
         ReferenceEntry<K,V,WV> first = tab[index];
         ReferenceEntry<K,V,WV> e = first;
         while (e != null && (e.hashCode() != hash || !owner.matches(key, e.getKey())))
         {
            e = e.next;
         }

         V oldValue = null;
         if (e != null) {
            Object v = e.getValue();
            if (value == null || value.equals(v)) {
               oldValue = (V)v;
               // All entries following removed node can stay
               // in list, but all preceding ones need to be
               // cloned.
               ++modCount;
               ReferenceEntry<K,V,WV> newFirst = e.next;
               for (ReferenceEntry<K,V,WV> p = first; p != e; p = p.next)
               {
                  newFirst = newEntry(p.hash, p.getKey(), p.getValue(), newFirst);
               }
               tab[index] = newFirst;
               count = c; // write-volatile
            }
         }
         return oldValue;
      } finally
      {
         unlock();
      }
   }

   /**
    * Removes an entry from its bin; the entries preceding it are cloned.
    * Nothing is changed if the entry is no longer in the table.
    *
    * @param e the entry to be removed
    */
   void removeEntry(final ReferenceEntry<K,V,WV> e)
   {
      lock();

      try {
         int c = count -1;
         ReferenceEntry[] tab = table;
         int  index = e.hash & (tab.length - 1);
         ReferenceEntry<K,V,WV> first = tab[index];
         ++modCount;
         ReferenceEntry<K,V,WV> newFirst = e.next;
         ReferenceEntry<K,V,WV> p = first;
         // clone links only up to element to be deleted
         while (p != e && p != null) 
         {
            newFirst = newEntry(p.hash, p.getKey(), p.getValue(), newFirst);
            p = p.next;
         }
         // check if we found the element, this might have been
         // already deleted
         if (p != null) {
            tab[index] = newFirst;
            count = c;
         } 
      } finally 
      {
         unlock();
      }
   }

   void clear()
   {
      if (SegmentBase.this.count != 0) {
         lock();
         try {
            ReferenceEntry[] tab = table;
            for (int i = 0; i < tab.length ; i++)
               tab[i] = null;
            ++modCount;
            count = 0; // write-volatile
         } finally {
            unlock();
         }
      }
        
      //  Clear refQueue
      while (refQueue.poll() != null) {
         //  Do nothing
      }
   }

   /**
    * Removes all entries whose references were collected.
    */
   void drainReferenceQueue()
   {
      ReferenceEntry r;
      while ((r = (ReferenceEntry<K,V,WV>) Cast.cast(refQueue.poll())) != null) {
         removeEntry(r);
      }
   }
}
