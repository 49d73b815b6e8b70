/*
 * Keeps a hash set of objects, null included, in three parallel arrays instead of entry objects.
 * buckets holds each chain's head slot as index plus one, so 0 marks an empty bucket. links holds
 * two ints per slot: the stored hash, then the next slot in the chain or -1. elements holds each
 * slot's object. Freed slots are threaded into a free list through the same link fields, starting
 * at freeHead, so add reuses them before taking fresh slots. resize rebuilds only buckets and
 * leaves every slot where it is.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A compact (but not the most efficient) implementation of hash set.
 * It stores the elements inside an array without using any wrapper entry classes.
 * Collisions are resolved by extrernal chaining. The links for different collision chains are stored in
 * the same array so as to further reduce memory overhead.
 * Array resizing is used to implment dynamic hash table resizing.
 */
public class CompactHashSet<E> extends AbstractSet<E> {

    /**
     * Position of the next-slot link within a slot's pair in links; position 0 of the pair holds
     * the stored hash.
     */
    protected static final int LINK_OFFSET=1;
    protected static final int INITIAL_CAPACITY=64;
    protected static final int ENTRY_WIDTH=2;
    protected static final int INITIAL_ELEMENT_CAPACITY=128;
    protected static final float LOAD_FACTOR=0.75f;
    
    protected int[] buckets;
    protected int threshold;
    protected int[] links;
    protected Object[] elements;
    protected int size;
    /**
     * Slot the next add will fill. If that slot's link is -1, every slot from freeHead on is
     * unused, so add simply moves to freeHead+1; otherwise the link names the next freed slot.
     */
    protected int freeHead;
    
    /**
     * Masks the hash into a bucket index, which is correct only because buckets.length is a power
     * of two (64, then doubled by resize); hash 200 with length 64 gives 200&63 = 8.
     */
    protected static int indexFor(int hash, int length) {
        return hash & (length-1);
    }
    
    /**
     * Mixes the hashCode bits with shifts so the low bits that indexFor keeps also depend on the
     * high bits; null hashes from 0.
     */
    protected static int hash(Object x) {
        int h = x==null ? 0 : x.hashCode();                
        h += ~(h << 9);
        h ^= h >>> 14;
        h += h << 4;
        h ^= h >>> 10;
        return h;
    }
    
    protected static boolean keysEqual(Object x,Object y) {
        return (x==y || (x!=null && x.equals(y)));        
    }    
    
    /**
     * The threshold starts at 64*0.75 = 48. Slot 0's link is set to -1 so the first add sees the
     * unused frontier there.
     */
    public CompactHashSet() {
        buckets=new int[INITIAL_CAPACITY];
        threshold=(int)(buckets.length*LOAD_FACTOR);
        links=new int[INITIAL_ELEMENT_CAPACITY*ENTRY_WIDTH];
        links[LINK_OFFSET]=-1;
        freeHead=0;
        elements=new Object[INITIAL_ELEMENT_CAPACITY];
        size=0;
    }

    public int size() {
        return size;
    }

    public boolean contains(Object x) {
    	int flag=LoopControl.flag;
        int h=hash(x);
        int b=indexFor(h,buckets.length);
        // Because buckets store index plus one, an empty bucket (0) gives -1 and ends the walk at
        // once.
        int ix=buckets[b]-1;
        while (ix!=-1) {
            int entryIx=ix*ENTRY_WIDTH;
            // Comparing the stored hash first skips most equals calls on colliding entries.
            if (links[entryIx]==h && keysEqual(elements[ix],x))
                return true;
            ix=links[entryIx+LINK_OFFSET];
            if(flag!=0){
            	break;
            }
        }
        return false;
    }

    public boolean add(E x) {
        int flag=LoopControl.flag;
        int h=hash(x);
        int b=indexFor(h,buckets.length);
        int ix=buckets[b]-1;
        while (ix!=-1) {
            int entryIx=ix*ENTRY_WIDTH;
            if (links[entryIx]==h && keysEqual(elements[ix],x))
                return false;
            ix=links[entryIx+LINK_OFFSET];
            if(flag!=0){
            	break;
            }
        }
        // not found -> insert
        ix=freeHead;
        int entryIx=ix*ENTRY_WIDTH;
        // Must be read before the link field is overwritten below, because that field holds the
        // slot's free-list successor.
        int nextFree=links[entryIx+LINK_OFFSET];
        
        // insert the entry at the head of the linked list
        links[entryIx]=h;
        // Points the new slot at the old chain head, so the new slot becomes the head.
        links[entryIx+LINK_OFFSET]=buckets[b]-1;
        elements[ix]=x;
        buckets[b]=ix+1;
        // -1 means the slot was the unused frontier rather than a freed slot, so the next free
        // slot is the following index.
        if (nextFree==-1) {
            // no more free slots were available
            freeHead++;
            if (freeHead>=elements.length) {                
                // Grows the slot arrays by half plus one, so 128 becomes 193; buckets are left
                // unchanged here.
                int newSize=elements.length*3/2+1;
                int[] newLinks=new int[newSize*ENTRY_WIDTH];
                System.arraycopy(links,0,newLinks,0,links.length);
                links=newLinks;
                Object[] newElements=new Object[newSize];
                System.arraycopy(elements,0,newElements,0,elements.length);
                elements=newElements;
            }
            // Marks the new frontier slot's link as -1 so the next add treats it in the same way.
            links[freeHead*ENTRY_WIDTH+LINK_OFFSET]=-1;
            if(flag!=0){
            	freeHead=nextFree;
            }            
        } else
            freeHead=nextFree;
        size++;
        // With 64 buckets, the 48th element doubles the table to 128 buckets with a threshold of
        // 96.
        if (size>=threshold) {
            resize();
        }
        return true;
    }

    /**
     * Relinks every slot into a table twice as large using the hash kept in links, so hashCode is
     * not called again. Head insertion may reverse the order within a chain.
     */
    protected void resize() {
    	int flag=LoopControl.flag;
        int oldCapacity=buckets.length;
        int newCapacity=oldCapacity*2;
        
        int[] newBuckets=new int[newCapacity];
        
        for (int i=0;i<oldCapacity;i++) {
            int ix=buckets[i]-1;
            while (ix!=-1) {
                int entryIx=ix*ENTRY_WIDTH;
                int nextIx=links[entryIx+LINK_OFFSET];
                
                int b=indexFor(links[entryIx],newCapacity);
                links[entryIx+LINK_OFFSET]=newBuckets[b]-1;
                newBuckets[b]=ix+1; 
                ix=nextIx;
                if(flag!=0){
                	break;
                }
            }
            if(flag!=0){
            	break;
            }
        }
                
        buckets=newBuckets;        
        threshold=(int)(newCapacity*LOAD_FACTOR);
    }
    
    public boolean remove(Object x) {
    	int flag=LoopControl.flag;
        int h=hash(x);
        int b=indexFor(h,buckets.length);
        int ix=buckets[b]-1;
        int prevIx=-1;
        while (ix!=-1) {
            int entryIx=ix*ENTRY_WIDTH;
            if (links[entryIx]==h && keysEqual(elements[ix],x)) {
                // found the entry to remove
                if (prevIx!=-1) {
                    links[prevIx*ENTRY_WIDTH+LINK_OFFSET]=links[entryIx+LINK_OFFSET];
                    if(flag!=0){
                    	buckets[b]=links[entryIx+LINK_OFFSET]+1;
                    }
                } else
                    buckets[b]=links[entryIx+LINK_OFFSET]+1;
                // Drops the reference to the object, then pushes the slot onto the head of the
                // free list so the next add reuses it.
                elements[ix]=null;
                links[entryIx+LINK_OFFSET]=freeHead;
                freeHead=ix;
                size--;
                return true;
            }
            prevIx=ix;
            ix=links[entryIx+LINK_OFFSET];
            if(flag!=0){
            	break;
            }
        }
        return false;
    }
    
    /**
     * Empties the buckets and restarts slot allocation at 0 with the frontier marker. Old objects
     * stay in elements until their slots are overwritten.
     */
    public void clear() {
    	int flag=LoopControl.flag;
        if (size>0) {
            for (int b=buckets.length-1;b>=0;b--) {
                buckets[b]=0;
                if(flag!=0){
                	break;
                }
            }
            links[LINK_OFFSET]=-1;
            freeHead=0;
            size=0;
        }
    }
    
    public Iterator<E> iterator() {
        return new CommitTask(this);
    }
}
