/*
 * An unmodifiable one-element set, whose element may be null. Every mutator throws
 * UnsupportedOperationException, size is 1 and isEmpty is false. equals accepts any Set of size
 * one that contains the element, and hashCode is the element's hash or 0, so it matches other Set
 * implementations that hold the same element.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.util.Cast;

public class SingletonSet<E> implements Set<E>,Serializable {
    private static final long serialVersionUID=5508194812346371647l; 

    protected E element;

    public SingletonSet(E element) {
        this.element=element;
    }

    public E getElement() {
        return element;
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
        // A null argument matches only a null element; otherwise the argument's own equals
        // decides.
        return o==null ? element==null : o.equals(element);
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
        // The size check comes first, so a PairSet, whose size is 2, is rejected before
        // containsAll runs.
        return size()==set.size() && containsAll(set);
    }

    public int hashCode() {
        return (element==null) ? 0 : element.hashCode(); 
    }
    
    public boolean isEmpty() {
        return false;
    }

    public Iterator<E> iterator() {
        return new SingletonIterator(this);
    }

    public int size() {
        return 1;
    }

    public Object[] toArray() {
        return new Object[] { element };
    }

    public <T> T[] toArray(T[] t) {
        // A zero-length array is replaced by a new array of length 1 with the same component type.
        if (t.length<1)
            t=(T[])Array.newInstance(t.getClass().getComponentType(),1);
        t[0]=(T)element;
        return t;        
    }
}
