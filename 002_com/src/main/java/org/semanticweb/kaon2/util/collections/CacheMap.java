/*
 * Keeps a chained hash table whose entries are linked through their next fields and whose bucket
 * count is always a power of two, so a bucket is chosen by masking the spread hash. Every public
 * read or write works under the map's lock and first calls expungeStaleEntries, which unlinks the
 * entries the reference queue hands back. resize is reached only from put, so it runs under that
 * lock too. TaskRunner reads table directly under the same lock, which is why these fields are not
 * private.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A hash map used as a cache of canonical objects: its values are held weakly, so an entry disappears once
 * its value is no longer used elsewhere.
 */
public class CacheMap<K,V> extends AbstractMap<K,V> {

    protected static final int DEFAULT_CAPACITY=16;
    protected static final float DEFAULT_LOAD_FACTOR=0.75f;

    /**
     * Every entry is created with this queue, and expungeStaleEntries drains it.
     */
    protected final ReferenceQueue<V> queue=new ReferenceQueue<V>();
    protected final float loadFactor;
    protected WeakEntry<K,V,V>[] table;
    protected int threshold;
    /**
     * Counts linked entries, including ones whose values are gone but not yet expunged; size()
     * expunges first so that it reports a current count.
     */
    int size;

    public CacheMap() {
        this(DEFAULT_CAPACITY,DEFAULT_LOAD_FACTOR);
    }

    public CacheMap(int initialCapacity) {
        this(initialCapacity,DEFAULT_LOAD_FACTOR);
    }

    @SuppressWarnings("unchecked")
    public CacheMap(int initialCapacity,float loadFactor) {
        // Rounds the requested capacity up to a power of two so that h&(length-1) picks a bucket:
        // 10 gives 16 buckets with threshold 12 at the default load factor, and 0 or a negative
        // request gives 1.
        int capacity=1;
        while (capacity<initialCapacity)
            capacity<<=1;
        this.loadFactor=loadFactor;
        this.table=new WeakEntry[capacity];
        this.threshold=(int)(capacity*loadFactor);
    }

    protected static int hash(Object key) {
        int h=key==null ? 0 : key.hashCode();
        // Folds the high 16 bits into the low ones, because only the low bits survive the bucket
        // mask; a null key hashes to 0 and lands in bucket 0.
        return h^(h>>>16);
    }

    protected static boolean keysEqual(Object x,Object y) {
        return x==y || (x!=null && x.equals(y));
    }

    /**
     * Drops the entries whose values were collected.
     */
    @SuppressWarnings("unchecked")
    protected void expungeStaleEntries() {
        Object stale;
        while ((stale=queue.poll())!=null)
            removeEntry((WeakEntry<K,V,V>)stale);
    }

    /**
     * Unlinks by identity and only if the entry is still in its chain, so an entry already removed
     * by put, remove or clear and later handed back by the queue leaves size unchanged. The bucket
     * comes from the stored hash and the current length, so this still works after a resize.
     */
    protected void removeEntry(WeakEntry<K,V,V> entry) {
        int index=entry.hash&(table.length-1);
        WeakEntry<K,V,V> previous=null;
        for (WeakEntry<K,V,V> current=table[index];current!=null;previous=current,current=current.next) {
            if (current==entry) {
                if (previous==null)
                    table[index]=current.next;
                else
                    previous.next=current.next;
                size--;
                return;
            }
        }
    }

    protected WeakEntry<K,V,V> getEntry(Object key) {
        int h=hash(key);
        for (WeakEntry<K,V,V> entry=table[h&(table.length-1)];entry!=null;entry=entry.next)
            if (entry.hash==h && entry.isAlive() && keysEqual(entry.getKey(),key))
                return entry;
        return null;
    }

    public synchronized int size() {
        expungeStaleEntries();
        return size;
    }

    public synchronized V get(Object key) {
        expungeStaleEntries();
        WeakEntry<K,V,V> entry=getEntry(key);
        return entry==null ? null : entry.getValue();
    }

    public synchronized boolean containsKey(Object key) {
        expungeStaleEntries();
        return getEntry(key)!=null;
    }

    public synchronized V put(K key,V value) {
        expungeStaleEntries();
        V previous=null;
        // A live entry for the key is unlinked rather than updated, and a fresh entry is pushed at
        // the head of the bucket; size drops and rises again, so the net count is unchanged.
        WeakEntry<K,V,V> entry=getEntry(key);
        if (entry!=null) {
            previous=entry.getValue();
            removeEntry(entry);
        }
        int h=hash(key);
        int index=h&(table.length-1);
        table[index]=new WeakValueEntry<K,V>(queue,h,key,value,table[index]);
        // With 16 buckets and load factor 0.75, the 13th entry makes size exceed 12 and doubles
        // the table to 32 buckets with threshold 24.
        if (++size>threshold)
            resize();
        return previous;
    }

    @SuppressWarnings("unchecked")
    protected void resize() {
        // Reuses the entry objects and pushes each onto the head of its new bucket, so chain order
        // can change; stale entries move too and are unlinked later when the queue returns them.
        WeakEntry<K,V,V>[] newTable=new WeakEntry[table.length*2];
        for (WeakEntry<K,V,V> bucket : table) {
            WeakEntry<K,V,V> entry=bucket;
            while (entry!=null) {
                WeakEntry<K,V,V> next=entry.next;
                int index=entry.hash&(newTable.length-1);
                entry.next=newTable[index];
                newTable[index]=entry;
                entry=next;
            }
        }
        table=newTable;
        threshold=(int)(newTable.length*loadFactor);
    }

    public synchronized V remove(Object key) {
        expungeStaleEntries();
        WeakEntry<K,V,V> entry=getEntry(key);
        if (entry==null)
            return null;
        removeEntry(entry);
        return entry.getValue();
    }

    public synchronized void clear() {
        // Discards pending queue entries, since every entry is about to be unlinked; entries
        // enqueued after this are in no chain, so removeEntry ignores them.
        while (queue.poll()!=null) {
        }
        for (int i=0;i<table.length;i++)
            table[i]=null;
        size=0;
    }

    @SuppressWarnings("unchecked")
    public Set<K> keySet() {
        return new KeySetView(this);
    }

    @SuppressWarnings("unchecked")
    public Collection<V> values() {
        return new ValuesCollection(this);
    }

    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K,V>> entrySet() {
        return new EntrySetView(this);
    }

}
