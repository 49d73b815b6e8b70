package org.semanticweb.kaon2.datalog.storage;

import java.util.Arrays;

/**
 * The hash table used by {@link TupleIndex}. It maps pairs of an int (a parent node) and an object (a cell value) to an int
 * (a child node). The entries are kept in flat arrays and are chained per bucket.
 */
public final class HashIndexMap {
    
    /**
     * Initial size constant.
     */
    protected static final int INITIAL_SIZE=1;
    
    /**
     * Number of ints per entry in {@code entries}.
     */
    protected static final int STRIDE=3;
    
    /**
     * The load factor of the hash table.
     */
    protected static final float LOAD_FACTOR=0.75F;
    
    /**
     * The buckets of the hash table. An element of buckets is 0 if the bucket is empty. Otherwise, it contains the offset of the first
     * entry of the bucket in {@code entries} plus one.
     */
    protected int[] buckets;
    
    /**
     * The threshold of the hash map where it is resized. It is always (buckets.length * LOAD_FACTOR) (rounded to an int).
     */
    protected int threshold;
    
    /**
     * The entries of this hash map, {@link #STRIDE} ints each: the link to the next entry of the bucket, the row (parent node)
     * and the value (child node).
     */
    protected int[] entries;
    
    /**
     * The key objects of the entries, one per entry, in the same order as in {@code entries}.
     */
    protected Object[] values;
    
    /**
     * Offset of the next free entry in {@code entries}.
     */
    protected int entryTop;
    
    /**
     * The current number of entries in this hash map.
     */
    protected int size;
    
    /**
     * Constructs a new map.
     * 
     * @param capacity the initial capacity of the map; it is rounded up to a power of 2.
     */
    public HashIndexMap(int capacity) {
        capacity=TupleHashIndex.roundUpToPowerOfTwo(capacity);
        buckets=new int[capacity];
        threshold=(int)(buckets.length*LOAD_FACTOR);
        entries=new int[STRIDE*capacity];
        values=new Object[capacity]; 
        entryTop=0;
        size=0;
    }
    
    /**
     * Returns the value associated with the key consisting of the given index and object. If the key is not in this 
     * map, {@code -1} is returned.
     * 
     * @param index the index to look for.
     * @param value the object to look for.
     * @return the corresponding value.
     */
    public int find(int index,Object value) {
        // computes the raw hash value
        int hash=hash(index,value);
        // wraps the hash value around the size of the bucket
        int bucketIndex=bucketIndex(hash,buckets.length);
        // looks up the corresponding bucket, hashes are stored as bucket to the linked list immediately
        int current=buckets[bucketIndex]-1;      
        // iterates over all entries in this bucked
        for (;
                current!=-1;
                current=entryHash(current)) {
            if (index==entryRow(current) && sameKey(value,entryObject(current))) {
                // the entry has been identified
                return entryNext(current);
            }
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
        return -1;
    }

    /**
     * Associates a value with the key consisting of the given offset and object by adding a new entry to the
     * corresponding bucket.
     * 
     * @param offset an index.
     * @param value the object of the key.
     * @param next the value associated with that key.
     */
    public void add(int offset,Object value,int next) {
        // computes the raw hash value
        int hash=hash(offset,value);
        // wraps the hash value around the size of the bucket
        int index=bucketIndex(hash,buckets.length);
        // looks up the corresponding bucket, hashes are stored as bucket to the linked list immediately
        int position=newEntry(buckets[index]-1,offset,value,next);
        buckets[index]=position+1;
        // resizes, if necessary
        size++;
        if (size>=threshold) {
            resize();
        }
    }

    /**
     * Increases the size of the backing bucket array and rehashes all elements.
     */
    protected void resize() {
        // stores the old data
        int oldCapacity=buckets.length;
        int newCapacity=oldCapacity*2;
        // creates the new buckets
        int[] newBuckets=new int[newCapacity];
        // traverses all entries in this map
        for (int i=0;
                i<oldCapacity;
                i++) {            
            // iterates over the linked list
            int current=buckets[i]-1;
            for (;
                    current!=-1;
                    ) {
                // computes the new index under the assumption of the new bucket size
                int index=bucketIndex(hash(entryRow(current),entryObject(current)),newBuckets.length);
                // for inserting e into newTable we must first adjust its next reference
                int next=entryHash(current);
                setEntryNext(current,newBuckets[index]-1);
                newBuckets[index]=current+1;
                // moves on to the next entry of the old chain
                current=next;
                if (TupleTable.loopBreakFlag!=0) {
                  break;
                }
            }
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
        buckets=newBuckets;
        threshold=(int)(newCapacity*LOAD_FACTOR);
    }

    /**
     * Checks if two {@code java.lang.Object}s are equal.
     * 
     * @param first an object.
     * @param second an object.
     * @return {@code true} if the given objects are equal; {@code false} otherwise.
     */
    protected static boolean sameKey(Object first,Object second) {
        return first==second || (first!=null && first.equals(second));
    }

    /**
     * Wraps a hash value over the size of the bucket.
     * 
     * @param hash the hash value to wrap.
     * @param size the size of the bucket to wrap the hash value around.
     * @return the wrapped hash value.
     */
    protected static int bucketIndex(int hash,int size) {
        return (hash&(size-1));
    }

    /**
     * Returns the hash value of an integer-object pair. 
     * 
     * @param index an index.
     * @param value an object.
     * @return the hash value for the integer-object pair.
     */
    protected static int hash(int index,Object value) {
        // sums up the index and the hash of 'value'
        int hash=index+(value==null ? 0 : value.hashCode());
        // performs "avalanche", i.e. improves the distribution s.t. the result has bits from the index and from the value
        hash+=~(hash<<9);
        hash^=(hash>>>14);
        hash+=(hash<<4);
        hash^=(hash>>>10);
        return hash;
    }    

    /**
     * Creates a new entry
     * 
     * @param hash the link to the next entry of the bucket.
     * @param index the index of the position that the new entry would hold.
     * @param value the value of the position that the new entry would hold.
     * @param next the next value of the position that the new entry would hold.
     * @return the offset to the new entry.
     */
    public int newEntry(int hash,int index,Object value,int next) {
        int newEntry=entryTop;
        entryTop+=STRIDE;
        // if created new entry exceed the array size
        if (entryTop>=entries.length) {
            // extend the array size by 1.5 times e.x. create the new array
            int newSize=(values.length*3)/2+1;
            int[] newEntries=new int[newSize*STRIDE];
            // copy from old array to new array
            System.arraycopy(entries,0,newEntries,0,entries.length);
            entries=newEntries;
            // extend the array size by 1.5 times e.x. create the new array
            Object[] newValues=new Object[newSize];
            // copy from old array to new array
            System.arraycopy(values,0,newValues,0,values.length);
            values=newValues;
        } 
        entries[newEntry]=hash;
        entries[newEntry+1]=index;
        entries[newEntry+2]=next;
        values[newEntry/STRIDE]=value;
        return newEntry;     
    }
    
    /**
     * Returns the link to the next entry of the bucket.
     * 
     * @return the link to the next entry of the bucket.
     */
    public int entryHash(int entry) {
        return entries[entry];
    }

    /**
     * Returns the row (parent node) of the given entry.
     * 
     * @return the row of the given entry.
     */
    public int entryRow(int entry) {
        return entries[entry+1];
    }

    /**
     * Returns the value (child node) of the given entry.
     * 
     * @return the value of the given entry.
     */
    public int entryNext(int entry) {
        return entries[entry+2];
    }

    /**
     * Returns the key object of the given entry.
     * 
     * @return the key object of the given entry.
     */
    public Object entryObject(int entry) {
        return values[entry/STRIDE];
    }

    /**
     * Sets the link to the next entry of the bucket.
     */
    public void setEntryNext(int entry,int next) {
        entries[entry]=next;
    }

    /**
     * Resets the bucket array and removes all elements in this bucket array.
     */
    public void clear() {
        Arrays.fill(buckets,0);
        entryTop=0;
        size=0;
    }    
}
