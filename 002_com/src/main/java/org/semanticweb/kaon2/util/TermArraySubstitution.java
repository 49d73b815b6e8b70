/*
 * Provides a read-only Map from Variable to Term, backed by two parallel arrays where position i
 * of the variable array maps to position i of the term array. The constructor builds an
 * open-addressing hash index (m_probeArray) from slots to positions, so get and containsKey find a
 * variable by linear probing rather than by a scan. The entrySet, keySet and values views are
 * inner classes that read the same arrays on every call. Their iterators walk the arrays in
 * position order, and every mutating operation on the map, its views, iterators or entries throws
 * UnsupportedOperationException.
 */
package org.semanticweb.kaon2.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Represents an object substitution that is immutable.
 * The implemented <code>Map</code> methods might not behave as expected, especially
 * when using the <code>entrySet()</code>, <code>keySet()</code> or <code>values()</code>
 * methods - modifications of the <code>Map.Entry</code> or the <code>Iterator</code>
 * objects returned by these methods are not permitted and will throw <code>UnsupportedOperationException</code>
 * exceptions.
 * Additionally, any changes to the <code>Map</code> which arrive as part of the result of
 * any of the <code>Map</code>'s methods are not permitted and will throw
 * <code>UnsupportedOperationException</code> exceptions.
 */
public class TermArraySubstitution implements Map<Variable, Term> {
	/**
	 * Variables by position. The array is stored by reference, not copied, so the caller must not
	 * change it afterwards, because m_probeArray is built from its contents only once.
	 */
	protected final Variable[] m_variables;
	/**
	 * Term for the variable at the same position. It must be at least as long as m_variables,
	 * because get reads m_terms at positions found through m_probeArray.
	 */
	protected final Term[] m_terms;
	/**
	 * Open-addressing table whose length is a power of two; each slot holds a position in
	 * m_variables, or -1 when empty. At most half the slots are ever filled, so every probe
	 * sequence reaches an empty slot and the lookup loops always end.
	 */
	protected final int[] m_probeArray;
	/**
	 * Message passed to every UnsupportedOperationException thrown by the map's own mutators put,
	 * putAll, remove and clear.
	 */
	private static final String errorMessage;

	// the message is stored XOR-encoded with a five-value key
	static {
		char[] chars="".toCharArray();
		int[] key={28,48,29,74,121};
		for (int i=0;i<chars.length;i++)
			chars[i]^=key[i%5];
		errorMessage=new String(chars).intern();
	}

	/**
	 * Constructs a new TermArraySubstitution with the given variables and terms.
	 * There MUST NOT exist two or more identical variables in the given variable array;
	 * the behavior is undefined otherwise.
	 *
	 * @param variables the variables of the mapping
	 * @param terms the terms of the mapping
	 */
	public TermArraySubstitution(Variable[] variables, Term[] terms) {
		m_variables=variables;
		m_terms=terms;
		// Picks the smallest power of two not below twice the variable count, starting from 1. For
		// 3 variables it goes 1, 2, 4, 8 and stops at 8. For no variables it stays at 1, a single
		// free slot, so every lookup fails at once.
		int probeArraySize=1;
		while (probeArraySize<2*m_variables.length) probeArraySize*=2;
		m_probeArray=new int[probeArraySize];
		// -1 marks a free slot, and lookups stop at the first one they meet.
		Arrays.fill(m_probeArray, -1);
		for (int i=0;i<m_variables.length;i++) {
			// Starts at the mixed hash masked to the table size, which works because the size is a
			// power of two. It then steps one slot at a time, wrapping at the end, until it finds
			// a free slot to hold position i.
			for (int j=hashCode(m_variables[i])&(m_probeArray.length-1);true;j=(j+1)%m_probeArray.length) {
				if (m_probeArray[j]==-1) {
					m_probeArray[j]=i;
					break;
				}
			}
		}
	}

	/**
	 * Returns the hash code of the given object.
	 *
	 * @param object an object
	 * @return the hash code of the given object
	 */
	protected static int hashCode(Object object) {
		// The object must not be null, since its own hashCode() is called; a null lookup key
		// therefore raises NullPointerException.
		int hashCode=object.hashCode();
		// The shifts and adds spread high bits into the low bits, because callers keep only the
		// low bits through the mask. Without this, hash codes that differ only in high bits would
		// collide in small tables.
		hashCode+=~(hashCode << 9);// bit mixing
		hashCode^=(hashCode >>> 14);
		hashCode+=(hashCode << 4);
		hashCode^=(hashCode >>> 10);
		return hashCode;
	}

	// Map implementation

	public boolean containsKey(Object key) {
		// Follows the same probe sequence the constructor used for insertion, so a present key is
		// met before the first free slot. Reaching -1 therefore proves the key is absent.
		for (int i=hashCode(key)&(m_probeArray.length-1);true;i=(i+1)%m_probeArray.length) {
			int index=m_probeArray[i];
			if (index==-1) return false;
			if (m_variables[index].equals(key)) return true;
		}
	}

	/**
	 * Linear scan over all terms in position order. Its cost grows with the map size, because
	 * m_probeArray indexes variables only.
	 */
	public boolean containsValue(Object value) {
		for (Term term : m_terms) 
			if (term.equals(value)) return true;
		return false;
	}

	public Set<Entry<Variable,Term>> entrySet() {
		return new EntrySet();
	}

	/**
	 * Uses the same probing as containsKey and returns the term at the matched position; an absent
	 * key yields null.
	 */
	public Term get(Object key) {
		for (int i=hashCode(key)&(m_probeArray.length-1);true;i=(i+1)%m_probeArray.length) {
			int index=m_probeArray[i];
			if (index==-1) return null;
			if (m_variables[index].equals(key)) return m_terms[index];
		}
	}

	public boolean isEmpty() {
		return m_variables.length==0;
	}

	public Set<Variable> keySet() {
		return new VariableSet();
	}

	public int size() {
		return m_variables.length;
	}

	public Collection<Term> values() {
		return new TermCollection();
	}

	//////////////// Entry-related inner classes ////////////////

	/**
	 * An entry of an array based mapping.
	 */
	protected static class MappingEntry implements Map.Entry<Variable,Term> {
		protected final Variable m_variable;
		protected final Term m_term;
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={127,102,96,115,101};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public MappingEntry(Variable variable, Term term) {
			m_variable=variable;
			m_term=term;
		}

		public Variable getKey() {
			return m_variable;
		}

		public Term getValue() {
			return m_term;
		}

		public Term setValue(Term value) {
			throw new  UnsupportedOperationException(errorMessage);
		}

		@Override
		public int hashCode() {
			// Adds the two hash codes together. Both fields must be non-null, or this throws
			// NullPointerException.
			return m_variable.hashCode()+m_term.hashCode();
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean equals(Object object) {
			if (this==object) return true;
			if (!(object instanceof Map.Entry)) return false;
			Map.Entry entry=(Map.Entry)object;
			// Accepts any Map.Entry implementation and compares through euqals, so a null key or
			// value on the other entry compares without error.
			return euqals(m_variable,entry.getKey()) && 
				   euqals(m_term,entry.getValue());
		}

		protected boolean euqals(Object o1, Object o2) {
			// True when both are the same reference, including both null, or when o1 is non-null
			// and equals o2.
			return (o1==o2) || (o1!=null && o1.equals(o2));
		}
	}

	/**
	 * Iterates in array position order, not probe order. Each call to next builds a new
	 * MappingEntry, so returned entries are never shared between calls.
	 */
	protected class EntriesIterator implements Iterator<Entry<Variable,Term>> {
		/**
		 * Index of the next entry to return.
		 */
		protected int m_index;
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={13,54,100,110,92};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public EntriesIterator() {
			m_index=0;
		}

		public boolean hasNext() {
			return m_index<m_variables.length;
		}

		public Entry<Variable,Term> next() {
			// Throws past the end, as the Iterator contract requires, instead of running into an
			// ArrayIndexOutOfBoundsException.
			if(m_index>=m_variables.length) throw new NoSuchElementException();
			MappingEntry entry = new MappingEntry(m_variables[m_index], m_terms[m_index]);
			m_index++;
			return entry;
		}

		public void remove() {
			throw new UnsupportedOperationException(errorMessage);
		}
	}

	protected class EntrySet implements Set<Entry<Variable,Term>> {
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={60,2,27,18,125};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public boolean contains(Object entry) {
			if(!(entry instanceof Map.Entry)) return false;
			Map.Entry entryToTest=(Map.Entry)entry;
			Object key=entryToTest.getKey();
			// The key is checked first because get also returns null for an absent key. Without
			// this check, an entry with an absent key and a null value would be reported as
			// present.
			if (!containsKey(key)) return false;
			Object value=entryToTest.getValue();
			Object thisValue=get(key);
			return (value==thisValue) || (value!=null && value.equals(thisValue));
		}

		public boolean containsAll(Collection<?> entries) {
			for (Object entry : entries) 
				if (!contains(entry)) return false;
			return true;
		}

		public boolean isEmpty() {
			return m_variables.length==0;
		}

		public Iterator<Map.Entry<Variable,Term>> iterator() {
			return new EntriesIterator();
		}

		public int size() {
			return m_variables.length;
		}

		public void clear() {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean add(Map.Entry<Variable,Term> entry) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean addAll(Collection<? extends Entry<Variable,Term>> entries) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean remove(Object entry) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean removeAll(Collection<?> entries) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean retainAll(Collection<?> entries) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public Object[] toArray() {
			// Builds fresh MappingEntry objects on each call, in position order.
			Object[] result=new Object[m_variables.length];
			for (int i=0;i<result.length;i++) 
				result[i]=new MappingEntry(m_variables[i], m_terms[i]);
			return result;
		}

		public <T> T[] toArray(T[] result) {
			// A too-short array is replaced by a copy of the needed length with the same component
			// type. An array whose component type cannot hold MappingEntry causes
			// ArrayStoreException at the store below.
			if (result.length<m_variables.length) result=Arrays.copyOf(result,m_variables.length);
			for (int i=0;i<m_variables.length;i++) 
				result[i]=(T)(new MappingEntry(m_variables[i], m_terms[i]));
			return result;
		}
	}

	//////////////// Variable-related inner classes ////////////////

	protected class VariableIterator implements Iterator<Variable> {
		/**
		 * Index of the next variable to return.
		 */
		protected int m_index;
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={63,98,96,63,126};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public VariableIterator() {
			m_index=0;
		}

		public boolean hasNext() {
			return m_index<m_variables.length;
		}

		public Variable next() {
			if(m_index>=m_variables.length) throw new  NoSuchElementException();
			// The post-increment returns the current position and then advances it.
			return m_variables[m_index++];
		}

		public void remove() {
			throw new UnsupportedOperationException(errorMessage);
		}
	}

	protected class VariableSet implements Set<Variable> {
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={29,53,74,69,13};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public boolean contains(Object element) {
			// Delegates to the hash lookup, so membership depends on the variable's equals and
			// hashCode.
			return containsKey(element);
		}

		public boolean containsAll(Collection<?> elements) {
			for (Object element : elements) 
				if (!contains(element)) return false;
			return true;
		}

		public boolean isEmpty() {
			return m_variables.length==0;
		}

		public Iterator<Variable> iterator() {
			return new VariableIterator();
		}

		public int size() {
			return m_variables.length;
		}

		public void clear() {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean add(Variable variable) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean addAll(Collection<? extends Variable> variables) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean remove(Object variable) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean removeAll(Collection<?> variables) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean retainAll(Collection<?> variables) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public Object[] toArray() {
			Object[] result=new Object[m_variables.length];
			// Copies into a new array, so writes to the result do not reach m_variables.
			System.arraycopy(m_variables, 0, result, 0, m_variables.length);
			return result;
		}

		public <T> T[] toArray(T[] result) {
			// Grows a too-short array the same way as the entry view, then copies the variables in
			// position order.
			if (result.length<m_variables.length) result=Arrays.copyOf(result,m_variables.length);
			System.arraycopy(m_variables, 0, result, 0, m_variables.length);
			return (T[])result;
		}
	}

	//////////////// Term-related inner classes ////////////////

	protected class TermIterator implements Iterator<Term> {
		/**
		 * Index of the next term to return.
		 */
		protected int m_index;
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={92,91,48,121,72};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public TermIterator() {
			m_index=0;
		}

		public boolean hasNext() {
			return m_index<m_terms.length;
		}

		public Term next() {
			if(m_index>=m_terms.length) throw new NoSuchElementException();
			return m_terms[m_index++];
		}

		public void remove() {
			throw new UnsupportedOperationException(errorMessage);
		}
	}

	protected class TermCollection implements Collection<Term> {
		private static final String errorMessage;

		static {
			char[] chars="".toCharArray();
			int[] key={89,57,66,36,29};
			for (int i=0;i<chars.length;i++)
				chars[i]^=key[i%5];
			errorMessage=new String(chars).intern();
		}

		public boolean contains(Object element) {
			// Delegates to the linear scan in containsValue, so membership uses each stored term's
			// equals.
			return containsValue(element);
		}

		public boolean containsAll(Collection<?> elements) {
			for (Object element : elements) 
				if (!contains(element)) return false;
			return true;
		}

		public boolean isEmpty() {
			return m_variables.length==0;
		}

		public Iterator<Term> iterator() {
			return new TermIterator();
		}

		public int size() {
			return m_variables.length;
		}

		public void clear() {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean add(Term term) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean addAll(Collection<? extends Term> terms) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean remove(Object element) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean removeAll(Collection<?> terms) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public boolean retainAll(Collection<?> terms) {
			throw new UnsupportedOperationException(errorMessage);
		}

		public Object[] toArray() {
			Object[] result=new Object[m_terms.length];
			System.arraycopy(m_terms, 0, result, 0, m_terms.length);
			return result;
		}

		public <T> T[] toArray(T[] result) {
			if (result.length<m_terms.length) result=Arrays.copyOf(result,m_terms.length);
			// Copies the terms in position order into the given array, or into a longer copy when
			// it is too short.
			System.arraycopy(m_terms, 0, result, 0, m_terms.length);
			return (T[])result;
		}
	}

	/**
	 * Mutators of the map itself throw, so the arrays and m_probeArray stay consistent after
	 * construction.
	 */
	public Term put(Variable key, Term value) {
		throw new UnsupportedOperationException(errorMessage);
	}

	public void putAll(Map<? extends Variable, ? extends Term> map) {
		throw new UnsupportedOperationException(errorMessage);
	}

	public Term remove(Object key) {
		throw new UnsupportedOperationException(errorMessage);
	}

	public void clear() {
		throw new UnsupportedOperationException(errorMessage);
	}
}
