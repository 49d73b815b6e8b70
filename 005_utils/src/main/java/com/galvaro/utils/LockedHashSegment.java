package com.galvaro.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

class LockedHashSegment<K, V> extends ReentrantLock{
	
	private static final long serialVersionUID = 1610326677091144792L;
	
	volatile int count;
	
	final int threshold;
	
	final LinkedEntry<K, V>[] table;
	
	final RemovalListener<K, V> listener;
	
	final int segmentIndex; 
	
	LinkedEntry<K,V> head;
	
	LinkedEntry<K,V> tail;
	
	
	public LockedHashSegment(int segmentIndex, int capacity, int threshold, RemovalListener<K,V> listener){
		this.table = new LinkedEntry[capacity];
		this.threshold = threshold;
		this.listener = listener;		
		this.segmentIndex = segmentIndex;
	}



	/**
	 * Removes all entries from this cache.
	 */
	void clear(){
		if(count != 0){
			lock();
			try{
				Arrays.fill(table, null);		
				head = null;
				tail = null;
				count = 0;
			}finally{
				unlock();
			}
		}
	}


	/**
	 * Puts a (key, value) pair into the cache and remove the eldest entry
	 * from the cache if needed afterwards.
	 * 
	 * @param key the key of the pair
	 * @param hash the hash code of the key.
	 * @param value the value of the pair
	 * @param onlyIfAbsent specifies if the put only takes place if 
	 *			there is no entry with the given key in the cache yet
	 * 
	 * @return the previous mapping if it exists
	 */
	V put(K key, int hash, V value, boolean onlyIfAbsent){
		lock();
		try{
			int c = count + 1;	
			LinkedEntry<K, V>[] tab = table;
			int index = hash & (tab.length - 1); 
			LinkedEntry<K, V> first = tab[index];
		
			LinkedEntry<K,V> e = first;
			while(e != null && (e.hash != hash || !key.equals(e.key))){
				e = e.next;
			}
			
			V oldValue = null;
			if( e != null ){
				oldValue = e.value;
				if( onlyIfAbsent )
					return oldValue;
				updateEntry(value, e);					
			}else{
				LinkedEntry<K, V> newEntry = new com.galvaro.utils.LinkedEntry<K,V>( key, hash, first, value);
				tab[ index] = newEntry;
				linkLast(newEntry);
				count = c;
				
				if( c > threshold){
					// the removal notifies the listener itself
					removeEldest();
				}
			}
			return oldValue;
		}finally{
			unlock();
		}					
	}
	
	private void updateEntry(V v, LinkedEntry<K, V> recentlyUsed){
		recentlyUsed.value = v;
		unlink(recentlyUsed, false);
		linkLast(recentlyUsed);
	}
	
	private V removeEldest(){
		return remove(head.key, head.hash, null, true);
	}

	
	/**
	 * Removes the mapping for the given kay if the specified value matches the recently associated one.
	 * 
	 * @param key the key of the mapping
	 * @param hash the hash code of the key
	 * @param value if != null the value must match the currently associated one
	 * @param notify whether the removal listener is informed
	 * 
	 * @return the value associated with the key before this operation. 
	 * 			Returns null if no mapping was deleted
	 */
	V remove( K key, int hash, V value, boolean notify){
		lock();
		try{
			int c = count - 1;
			LinkedEntry<K, V>[] tab = table;
			int index = hash & (tab.length -1);
			LinkedEntry<K,V> first = tab[ index ];
			LinkedEntry<K,V> e = first;
			LinkedEntry<K,V> p = null;
			while(	e!= null && (e.hash != hash	|| !key.equals(e.key))){
				p = e;			
				e = e.next;
			}
		
			V oldValue = null;
			if( e != null ){
				V v = e.value;
				if( value == null || value.equals( v ) ){
					oldValue= v;
					if( p == null ){
						tab[ index ] = e.next;
					}else{
						p.next = e.next;
					}
					unlink(e, notify);
					count = c;
				}
			}
			return oldValue;		
		
		}finally{
			unlock();
		}	
	}

	
	
	
	private LinkedEntry<K, V> getEntry(int hash){
		LinkedEntry<K,V>[] tab = table;
		return tab[ hash & (tab.length -1 )];
	}
	
	/**
	 * Replaces the value of the entry with the given key in the cache
	 * 
	 * @param key the given key
	 * @param hash the hash code of the given key
	 * @param value the value that shall be associated with the key
	 * 
	 * @return the previous value associated with the key if existing. 
	 * ( null if no entry with the given key exists)
	 */
	V replace(K key, int hash,V value){
		lock();
		try{
			LinkedEntry<K,V> e = getEntry(hash);
			while(	e != null && (e.hash != hash	|| !key.equals(e.key))){
				e = e.next;
			}
				
			V oldValue = null;
		 	if( e!= null ){
		 		oldValue = e.value;
		 		updateEntry(value, e);
		 	}		 
		 	return oldValue;
		}finally{
			unlock();
		}
	}
	

	boolean replaceIfEqual(K key, int hash, V oldValue, V newValue){
		lock();
		try{
			LinkedEntry<K,V> e = getEntry(hash);
			while(	e != null && (e.hash != hash 	|| !key.equals(e.key))){
				e = e.next;
			}
				
			boolean replaced = false;
		 	if( e != null && oldValue.equals( e.value )){
		 		replaced = true;
		 		updateEntry(newValue, e);
		 	}		 
		 	return replaced;
		}finally{
			unlock();
		}
	}	
	
	private void linkLast(LinkedEntry<K, V> recentlyUsed){
		if(tail != null){
			tail.after = recentlyUsed;
		}else{
			head = recentlyUsed;
		}
		recentlyUsed.after = null;
		recentlyUsed.before = tail;
		tail = recentlyUsed;
	}
	
	
	private void unlink(LinkedEntry<K, V> linkedEntry, boolean notify){
		
		if( notify && listener != null)
			listener.onRemoval(this.segmentIndex, linkedEntry.key, linkedEntry.value);
		
		if( tail == linkedEntry) {
			tail = linkedEntry.before;
			if( tail == null)
				return;
			tail.after = null;
			return;
		}
		if( head == linkedEntry){
			head = linkedEntry.after;
			if( head == null )
				return;
			head.before = null;
			return;
		} 
		linkedEntry.before.after = linkedEntry.after;
		linkedEntry.after.before = linkedEntry.before;
		
	}
	
	boolean containsKey(Object key, int hash){
			if (count != 0){
				lock();
				try{
					for(	LinkedEntry<K,V> e = getEntry(hash); 
							e != null;
							e = e.next){
						if( e.hash == hash && key.equals(e.key))
							return true;
					}
					return false;
				}finally{
					unlock();
				}
			} 
			return false;
	}
	
	boolean containsValue(Object value){
		if( count != 0 ){
			lock();
			try{
				LinkedEntry<K,V>[] tab = table;
				final int len = tab.length;
				for(int i=0; i<len; ++i){
					LinkedEntry<K,V> e = tab[i];
					while( e != null ){
						if(value.equals(e.value) )
							return true;
						e = e.next;
					}
				}
				return false;
			}finally{
				unlock();
			}
		}
		return false;
	}
	
	V get(Object key, int hash){
		if( count != 0 ){
			lock();
			try{
				LinkedEntry<K,V> e = getEntry(hash);
				while(e != null){
					if( e.hash == hash && key.equals( e.key )){
						V v = e.value;
						updateEntry(v, e);
						return v;
					}
					e = e.next;
				}
			}finally{
				unlock();
			}
		}
		return null;
	}
	
	void copyTo(Map<K, V> target){
		lock();
		try{
			LinkedEntry<K,V>[] tab = table;
			final int len = tab.length;
			for(int i=0; i<len; ++i){
				LinkedEntry<K,V> e = tab[i];
				while( e != null ){
					target.put(e.key, e.value);
					e = e.next;
				}
			}
		}finally{
			unlock();
		}
	}
	
	void addKeysTo(Set<K> acc){
		lock();
		try{
			LinkedEntry<K,V>[] tab = table;
			final int len = tab.length;
			for( int i=0; i<len; ++i){
				LinkedEntry<K,V> e = tab[i];
				while( e != null ){
					acc.add( e.key );
					e = e.next;
				}
			}
		} finally{
			unlock();
		}
	}
	
	void addValuesTo(ArrayList<V> acc){
		lock();
		try{
			LinkedEntry<K,V>[] tab = table;
			final int len = tab.length;
			for( int i=0; i<len; ++i){
				LinkedEntry<K,V> e = tab[i];
				while( e != null ){
					acc.add( e.value );
					e = e.next;
				}
			}
		}finally{
			unlock();
		}
	}

		
}
