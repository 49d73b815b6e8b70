/*
 * A LinkedHashSet filled once in its constructor, in the given order and with duplicates dropped.
 * Every mutator it declares throws UnsupportedOperationException. The constructors fill it through
 * super.add because this class's own add throws.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class ImmutableLinkedSet<E extends Object> extends LinkedHashSet<E>  {
	
	private static final long serialVersionUID=-2710801845379651062L;
	public ImmutableLinkedSet(E[] elements){
		// Sizes the table so the elements fit under the default 0.75 load factor without
		// rehashing, with 16 as the floor; 30 elements give 30/0.75+1 = 41.
		super(Math.max((int)(elements.length/0.75f)+1,16));
		int flag=LoopControl.flag;
		for(int i=0;i<elements.length;i++){
			super.add(elements[i]);
			if(flag!=0){
				break;
			}
		}
		
	}
	
	public ImmutableLinkedSet(Collection<? extends E> elements){
		super(Math.max((int)(elements.size()/0.75f)+1,16));
		int flag=LoopControl.flag;
		for(E e : elements){
			
			super.add(e);
			
			if(flag!=0){
				break;
			}
		}
	}
	
	/**
	 * Iteration goes through a RefreshTask on this set instead of the inherited iterator.
	 */
	public Iterator<E> iterator(){
		return new RefreshTask(this);
	}
	
	public boolean add(E e){
		throw new UnsupportedOperationException();
	}
	
	public boolean addAll(Collection<? extends E> c){
		throw new UnsupportedOperationException();
	}
	
	public void clear(){
		throw new UnsupportedOperationException();
	}
	
	public boolean remove(Object o){
		throw new UnsupportedOperationException();
	}
	
	public boolean removeAll(Collection<?> c){
		throw new UnsupportedOperationException();
	}
	
	public boolean retainAll(Collection<?> c){
		throw new UnsupportedOperationException();
	}
	
}
