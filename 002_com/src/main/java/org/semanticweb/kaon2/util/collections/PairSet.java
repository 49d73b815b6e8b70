/*
 * An unmodifiable set of exactly two elements that the constructor requires to differ by equals.
 * Every mutator throws UnsupportedOperationException, size is 2 and isEmpty is false. equals
 * accepts any Set of size two that contains both elements, and hashCode sums the element hashes,
 * so a PairSet matches other Set implementations holding the same pair. containsAll takes
 * shortcuts when it is given a SingletonSet or another PairSet.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.util.Cast;

public class PairSet<E> implements Set<E>,Serializable {
    private static final long serialVersionUID=1662267600417848211l;
    
    protected E first;
    protected E second;
    
    public PairSet(E first, E second) {
        // first must be non-null because equals is called on it; second may be null.
        if (first.equals(second))
            throw new IllegalArgumentException(errorMessage);
        this.first=first;
        this.second=second;
    }
    
    public E getFirst() {
        return first;
    }
    
    public E getSecond() {
        return second;
    }
    
    public boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();        
    }
    
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();        
    }
    
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();        
    }
    
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Object o) {
        // A null argument is found only when one of the fields is null; otherwise the argument's
        // own equals decides.
        return o==null ? (first==null || second==null) : (o.equals(first) || o.equals(second));
    }

    public boolean containsAll(Collection<?> c) {
    	int flag=LoopControl.flag;
        // The shortcuts check this package's small set types directly instead of creating an
        // iterator.
        if (c instanceof SingletonSet)
            return contains(((SingletonSet)c).element);
        if (c instanceof PairSet) {
            PairSet pairSet=(PairSet)c;
            return contains(pairSet.first) && contains(pairSet.second);
        }
        Iterator it=c.iterator();
        while (it.hasNext()) {
        	if(!contains(it.next())){
        		return false;
        	}
        	if(flag!=0){
        		break;
        	}
        }
        return true;
    }

    public boolean equals(Object o) {        
        if (this==o)
            return true;
        if (!(o instanceof Set))
            return false;
        Set set=Cast.cast(o);
        // Equal sizes plus containment of every element of the other set means the sets are equal;
        // a HashSet holding the same two elements compares equal.
        return size()==set.size() && containsAll(set);
    }

    public int hashCode() {
        // Sums the element hashes, with 0 for null, which is the same rule Set hash codes use, so
        // equal sets hash alike.
        return ((first==null) ? 0 : first.hashCode())+((second==null) ? 0 : second.hashCode()); 
    }

    public boolean isEmpty() {
        return false;
    }
    
    public Iterator<E> iterator() {
        return new PairIterator(this);
    }

    public int size() {
        return 2;
    }

    public Object[] toArray() {
        return new Object[] { first, second };
    }

    public <T> T[] toArray(T[] t) {
        // An array shorter than 2 is replaced by a new one with the same component type; otherwise
        // the given array is filled from index 0.
        if (t.length<2)
            t=(T[])Array.newInstance(t.getClass().getComponentType(),2);
        t[0]=(T)first;
        t[1]=(T)second;
        return t;        
    }
    
    /**
     * Message text for the IllegalArgumentException thrown by the constructor.
     */
    private static final String errorMessage;

    // the message text is decoded once when the class is initialized
    static {
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=11;
                        break;
                case 1: key=19;
                        break;
                case 2: key=26;
                        break;
                case 3: key=110;
                        break;
                default: key=20;
                        break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        errorMessage=new String(chars).intern();
    }
    
}
