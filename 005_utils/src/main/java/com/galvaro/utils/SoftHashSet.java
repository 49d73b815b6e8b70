package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;

@ExcludePublicMembers
public class SoftHashSet<E> implements ElementCollection<E>, Serializable {
	private static final long serialVersionUID = 1L;

	public static int STANDARD_CAPACITY=16;
	public static float STANDARD_THRESHHOLD=0.75f;
	protected transient ReferenceQueue<E> queue;
	protected transient SoftEntry<E>[] table;
	protected int size;
	protected float loadFactor;
	protected int tableSize;
	protected int initialCapacity;
	protected transient int modCount = 0;
	private static final String[] STRINGS = { decode(""), decode("") };

	// the strings are stored XOR-encoded
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for (int i=0; i<chars.length; i++){
			int key;
			switch (i % 5){
				case 0: key = 6; break;
				case 1: key = 116; break;
				case 2: key = 120; break;
				case 3: key = 83; break;
				default: key = 66; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Iterator<E> iterator() {
		return new SoftHashSetIterator(this, table);
	}

	public SoftHashSet(){
		this(STANDARD_CAPACITY, STANDARD_THRESHHOLD);
	}
	public SoftHashSet(int capacity, float loadFactor){
		this.initialCapacity = capacity;
		init(capacity, loadFactor);
	}
	
	private void init(int capacity, float loadFactor){
		this.tableSize = tableSizeFor(capacity);
		this.loadFactor = loadFactor;
		this.table = (SoftEntry<E>[])new SoftEntry[tableSize];
		queue = new ReferenceQueue<E>();		
	}
	
	protected synchronized void expungeStaleEntries(){
		SoftEntry<E> e;
		while ((e = (SoftEntry<E>)queue.poll()) != null)
			removeEntry(e, e.index);
	}

	
	private void removeEntry(SoftEntry<E> entry, int bucket){
		modCount++;
		if (table[bucket] != null){
			if (table[bucket]==entry){
				table[bucket] = table[bucket].next;
				size--;
				return;
			}
			SoftEntry<E> e = table[bucket];
			while (e.next != null && e.next != entry){
				e = e.next;
			}
			if (e.next == entry){
				e.next = entry.next;
				size--;
			}
			return;
		}
	}

	private int tableSizeFor(int cap) {
		int n = 1;

		while (n < cap){
			n=n * 2;
		}

		return n;

	}
	
	
	protected synchronized void rehash(int newCapacity){
		newCapacity=tableSizeFor(newCapacity);
		int liveCount=0;					// new size of the table

		@SuppressWarnings("unchecked")
		SoftEntry<E>[] newTable = new SoftEntry[newCapacity];
		// for each chain in the table
		for (int i=0; i<table.length; i++)
			// scan the chain and add each Entry still alive to the new table
			for (SoftEntry<E> p=table[i]; p!=null; ){
				SoftEntry<E> following = p.next;
				E v=p.get();
				if (v!=null){ //if the entry is still alive
					// find the chain that will embrace this Entry...
					int j=indexFor(v, newCapacity);
					// ...and add it to that chain
					SoftEntry<E> tail = newTable[j];
					if (tail==null){
						linkHead(newTable, p, j);
					} else {
						//find the last Entry in the chain
						while (tail != null)
						{
							if (tail.next == null) break;
							tail = tail.next;
						}
						linkChain(newTable, p, tail, j);
					}
					liveCount++;
				}
				p.next=null;
				p=following;
			}
		tableSize=newCapacity;
		table=newTable;
		size=liveCount;
	}
	
	private void linkChain(SoftEntry<E>[] newTable, SoftEntry<E> p, SoftEntry<E> tail, int j) {
		tail.next = p;
		p.setIndex(j);
	}

	private void linkHead(SoftEntry<E>[] newTable, SoftEntry<E> p, int j) {
		newTable[j]=p;
		p.setIndex(j);
	}

	private int indexFor(Object key, int newCapacity){
		int h=(key instanceof Capacitated) ? ((Capacitated)key).capacity() : key.hashCode();

		h+=~(h<<9);
		h^=(h>>>14);
		h+=(h<<4);
		h^=(h>>>10);

		return h & (newCapacity-1);

	}
	
	public int size(){
		return size;
	}
	

	public synchronized E searchElement(E o){
		expungeStaleEntries();
		// search the chain for the element
		int index = indexFor(o, tableSize);	// find out the hash Code
		SoftEntry<E> e = table[index];

		// go through all elements of this chain
		while(e!=null){
			E obj = e.get();
			if (obj == null) // the element was garbage-collected; drop the stale entry
				removeEntry(e, index);
			else if (o.equals(obj)) // return the stored element if it equals the one searched
				return obj;
			e = e.next;
		}
		
		return null;

	}
	
	public synchronized void removeElement(Object o){
		expungeStaleEntries();
		// search the chain for the element
		int index = indexFor(o, tableSize);	// find out the hash Code
		SoftEntry<E> e = table[index];

		// go through all elements of this chain
		while(e!=null){
			E v = e.get();
			if (v == null) // the element was garbage-collected; drop the stale entry
				removeEntry(e, index);
			else if (o.equals(v)){
				removeEntry(e, index);
				return;			
			}
			e = e.next;
		}
	}


	@Override
	public boolean contains(E el) {
		return searchElement((E)el)!=null;
	}

	@Override
	public synchronized E addElement(E element) {
		expungeStaleEntries();

		if (size>=tableSize*loadFactor){
			rehash(tableSize*2);
		}

		int index = indexFor(element, tableSize);	// find out the hash Code
		SoftEntry<E> e = table[index];
		
		// go through all elements of this chain
		while(e!=null){
			E el = e.get();
			if (el == null) // the element was garbage-collected; drop the stale entry
				removeEntry(e, index);
			else if (element.equals(el)) // return the stored element if it equals the new one
				return el;
			e = e.next;
		}
		return insert(element, index);
	}

	
	private E insert(E element, int bucket){
		modCount++;
		SoftEntry<E> e = table[bucket];
		table[bucket] = new SoftEntry<E>(element, queue, bucket);
		table[bucket].next = e;
		size++;
		return element;
	}
	
	private void writeObject(ObjectOutputStream s)throws IOException{
		expungeStaleEntries();

		s.defaultWriteObject();
		int j=0;

		for (Iterator<E> e = iterator(); e.hasNext(); ){
			@SuppressWarnings("unused")
			Object o = e.next();
			j++;
		}

		s.writeInt(j);
		
		for (Iterator<E> e = iterator(); e.hasNext(); ){
			Object o = e.next();
			s.writeObject(o);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		table=new SoftEntry[tableSize];
		queue = new ReferenceQueue<E>();
		int j=s.readInt();
		size=0;

		for (int i=0; i<j; i++)
		{
			E key;
			key=(E)s.readObject();
			addElement(key);
		}

		if (size!=j) throw new IllegalStateException(STRINGS[1]+size+STRINGS[0]+j);
	}

	public synchronized void clear(){
		init(initialCapacity, loadFactor);
		size = 0;
	}

}
