/*
 * Hash table from a value to its position in the union-find. It stores only positions and compares
 * keys with equals against UnionFind.getElement. buckets hold the offset of a chain's first entry
 * plus one, so 0 means empty. entries holds pairs of union-find position and the offset of the
 * next entry, or -1 at the end of a chain. getOrAdd adds a value to the union-find and to the
 * index together, which keeps the two positions aligned.
 */
package org.semanticweb.kaon2.datalog.equality;

import java.util.Arrays;

/** An object hash index given a union-find as underlying identity store. */
public final class ObjectHashIndex {

    protected static final int MIN_SIZE=1;
    protected static final int INITIAL_BUCKETS=1<<7;
    /**
     * Room for 512 entries at first, four per initial bucket; the entries array holds two ints per
     * entry.
     */
    protected static final int INITIAL_ENTRIES=INITIAL_BUCKETS<<2;
    protected static final int ENTRY_WIDTH=2;
    protected static final float LOAD_FACTOR=0.75f;

    protected final UnionFind unionFind;

    protected int[] buckets;
    /**
     * Entry count that triggers grow; 96 with the initial 128 buckets.
     */
    protected int threshold;
    protected int[] entries;
    protected int usedEntries;
    protected int size;

    public ObjectHashIndex(UnionFind unionFind) {
        this.unionFind=unionFind;
        this.buckets=new int[INITIAL_BUCKETS];
        this.threshold=(int)(buckets.length*LOAD_FACTOR);
        this.entries=new int[INITIAL_ENTRIES*ENTRY_WIDTH];
        this.usedEntries=0;
        this.size=0;
    }

    public void clear() {
        usedEntries=0;
        size=0;
        Arrays.fill(buckets,0);
        size=0;
    }

    public int find(Object instance) {
        int bucket=bucketOf(hash(instance),buckets.length);
        int entry=buckets[bucket]-1;
        while (entry!=-1) {
            int other=entries[entry];
            if (keysEqual(instance,unionFind.getElement(other)))
                return other;
            entry=entries[entry+1];
        }
        return -1;
    }

    /**
     * A new entry goes at the head of its bucket chain. size counts entries, and grow runs once
     * size reaches threshold, for example on the 96th value with 128 buckets.
     */
    public int getOrAdd(Object instance) {
        int instanceIndex=find(instance);
        if (instanceIndex==-1) {
            instanceIndex=unionFind.addElement(instance);
            int bucket=bucketOf(hash(instance),buckets.length);
            int entry=addEntry(instanceIndex,buckets[bucket]-1);
            buckets[bucket]=entry+1;
            if (size>=threshold)
                grow();
        }
        return instanceIndex;
    }

    /**
     * Doubles the bucket count, keeping it a power of two for bucketOf, and relinks each entry in
     * place by rehashing its element; the entries array itself is not copied.
     */
    protected void grow() {
        int oldBuckets=buckets.length;
        int newBuckets=oldBuckets*2;
        int[] bucketTable=new int[newBuckets];
        for (int bucket=0;bucket<oldBuckets;bucket++) {
            int entry=buckets[bucket]-1;
            while (entry!=-1) {
                int oldEntry=entry;
                int other=entries[oldEntry];
                entry=entries[oldEntry+1];
                int newBucket=bucketOf(hash(unionFind.getElement(other)),newBuckets);
                entries[oldEntry+1]=bucketTable[newBucket]-1;
                bucketTable[newBucket]=oldEntry+1;
            }
        }
        buckets=bucketTable;
        threshold=(int)(buckets.length*LOAD_FACTOR);
    }

    protected int addEntry(int element,int next) {
        if (usedEntries>=entries.length) {
            // Grows to 1.5 times the entry count plus one, so 512 entries become 769, which is
            // 1538 ints.
            int[] entryTable=new int[((entries.length/ENTRY_WIDTH*3)/2+1)*ENTRY_WIDTH];
            System.arraycopy(entries,0,entryTable,0,entries.length);
            entries=entryTable;
        }
        int entry=usedEntries;
        entries[entry]=element;
        entry++;
        entries[entry]=next;
        entry++;
        usedEntries=entry;
        size++;
        // Offset of the entry just written; getOrAdd stores it plus one in the bucket.
        return entry-ENTRY_WIDTH;
    }

    protected static boolean keysEqual(Object key1,Object key2) {
        return key1==key2 || (key1!=null && key1.equals(key2));
    }

    /**
     * Masking picks a valid bucket only because the table size is a power of two.
     */
    protected static int bucketOf(int hash,int size) {
        return hash & (size-1);
    }

    protected static int hash(Object instance) {
        // Null hashes to 0, and the shifts mix the high bits of hashCode into the low bits that
        // bucketOf keeps.
        int hash=instance==null?0:instance.hashCode();
        hash+=~(hash<<9);
        hash^=hash>>>14;
        hash+=hash<<4;
        hash^=hash>>>10;
        return hash;
    }

}
