package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An array-like data structure that allows insertion / removal / etc. of
 * elements at any index of the array like the Vector class. The elements are
 * stored in blocks of a fixed size. Many methods are synchronized like in the
 * Vector class.
 */
@ExcludePublicMembers
public class DynVector<E> implements List<E> {
	private static final long serialVersionUID = -2767605614048989439L;

	/**
	 * Array of arrays which is the internal storage unit of the data structure.
	 */
	protected Object[][] blocks;

	/**
	 * Number of arrays which allocated to store data.
	 */
	protected int blockCount;

	/**
	 * Number of allocated blocks at initialisation.
	 */
	int initialBlockCount;

	/**
	 * Number of elements stored in the data structure. This elements are
	 * separated into different blocks but in numeration order.
	 */
	protected int elementCount;

	/**
	 * Number of blocks that are allocated automatically after the capacity is
	 * exhausted. Set to zero to double the number of blocks.
	 */
	protected int capacityIncrement = 10;

	/**
	 * Size of each array. In other words: number of stored elements per block.
	 */
	protected int blockSize = 100;

	public DynVector(int initialBlocks, int capacityIncrement, int blockSize) {
		if (initialBlocks < 0) {
			throw new IllegalArgumentException(messages[2] + initialBlocks);
		}
		this.initialBlockCount = initialBlocks;
		this.capacityIncrement = capacityIncrement;
		this.blockSize = blockSize;
		blocks = new Object[initialBlockCount][];
		clear();
	}

	public DynVector(int initialBlocks) {
		this(initialBlocks, 0, 100);
	}

	public DynVector() {
		this(10, 0, 100);
	}

	/**
	 * Copies the elements of the vector into the given array.
	 */
	public synchronized void copyInto(E[] arr) {
		int c = StringUtil.breakFlag;
		int pos = 0;
		// copy all elements of full blocks
		for (int i = 0; i < elementCount / blockSize; i++) {
			System.arraycopy(blocks[i], 0, arr, pos, blocks[i].length);
			pos += blocks[i].length;
			if (c != 0)
				break;
		}
		// copy only first elements out of last array
		if (elementCount % blockSize > 0)
			System.arraycopy(blocks[elementCount / blockSize], 0, arr, pos, elementCount
					% blockSize);
	}

	public synchronized void ensureCapacity(int newCapacity) {
		ensureBlocksFor(newCapacity);
	}

	private void ensureBlocksFor(int size) {
		// make sure address is exists
		if (size / blockSize + 1 > blocks.length) {
			// to few blocks -> resize
			Object[][] oldBlocks = blocks;
			blocks = new Object[capacityIncrement > 0 ? oldBlocks.length
					+ capacityIncrement : Math.max(1, oldBlocks.length * 2)][];
			System.arraycopy(oldBlocks, 0, blocks, 0, oldBlocks.length);
		}
	}

	public synchronized void setSize(int newSize) {
		int c = StringUtil.breakFlag;
		if (newSize > elementCount) {
			// enlarge vector, the new slots hold null
			ensureBlocksFor(newSize);
			for (int elem = elementCount; elem < newSize; elem++) {
				setElementAt(null, elem);
			}
			if (c == 0) {
				elementCount = newSize;
				return;
			}
		}
		// release the blocks behind the new last block
		for (int block = newSize / blockSize + 1; block < blockCount; block++) {
			blocks[block] = null;
			if (c != 0)
				break;
		}
		for (int elem = newSize - (newSize / blockSize) * blockSize; elem < blockSize && newSize < elementCount; elem++) {
			blocks[newSize / blockSize][elem] = null;
			if (c != 0)
				break;
		}
		blockCount = (newSize / blockSize) + 1;
		elementCount = newSize;
	}

	public int capacity() {
		return blocks.length * blockSize;
	}

	public int size() {
		return elementCount;
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public Enumeration<E> elements() {
		return new DynVectorElements<E>(this);
	}

	public java.util.Iterator<E> iterator() {
		return new DynVectorIterator<E>(this);
	}

	public synchronized E elementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + messages[1]
					+ elementCount);
		}
		try {
			return (E) blocks[index / blockSize][index % blockSize];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException(index + messages[3]);
		}
	}

	public synchronized Object firstElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException();
		}
		return blocks[0][0];
	}

	public synchronized Object lastElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException();
		}
		return blocks[(elementCount - 1) / blockSize][(elementCount - 1)
				% blockSize];
	}

	public synchronized void setElementAt(E element, int index) {
		// make sure address is exists
		if (index / blockSize + 1 > blocks.length) {
			ensureCapacity(index);
		}

		// allocate new array if necessary
		if (blocks[index / blockSize] == null) {
			blocks[index / blockSize] = new Object[blockSize];
		}
		blocks[index / blockSize][index % blockSize] = element;

		// correct elementCount
		if (index > elementCount) {
			elementCount = index + 1;
		}
	}

	public synchronized void removeElementAt(int index) {
		int c = StringUtil.breakFlag;
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + messages[1]
					+ elementCount);
		}
		if (index < 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		int copyTo = index;
		while (copyTo < elementCount - 1) {
			setElementAt(elementAt(copyTo + 1), copyTo);
			copyTo++;
			if (c == 0)
				continue;
			break;
		}
		// reduce size by one (without any check)
		setElementAt(null, elementCount - 1);
		elementCount--;
		// the last array could be empty now but for performance we leave it
	}

	public synchronized void insertElementAt(E element, int index) {
		int c = StringUtil.breakFlag;
		if (index >= elementCount + 1) {
			throw new ArrayIndexOutOfBoundsException(index + messages[0]
					+ elementCount);
		}
		ensureBlocksFor(elementCount + 1);
		int sourceIndex = elementCount;
		while (sourceIndex > index) {
			setElementAt(elementAt(sourceIndex - 1), sourceIndex);
			sourceIndex--;
			if (c != 0)
				break;
		}
		// correct size (without any check)
		elementCount++;
		setElementAt(element, index);
	}

	public synchronized void addElement(Object element) {
		ensureBlocksFor(elementCount + 1);
		// allocate new array if necessary
		if (blocks[elementCount / blockSize] == null) {
			blocks[elementCount / blockSize] = new Object[blockSize];
		}
		blocks[elementCount / blockSize][elementCount % blockSize] = element;
		elementCount++;
	}

	/**
	 * Generating an array out of the vector.
	 */
	public synchronized Object[] toArray() {
		Object[] newArray = new Object[elementCount];
		for (int i = 0; i < elementCount; i++) {
			newArray[i] = elementAt(i);
		}
		return newArray;
	}

	//
	// implement the java.util.List interface
	//

	public synchronized Object[] toArray(Object[] a) {
		int c = StringUtil.breakFlag;
		Object[] v;
		if (a.length < elementCount) {
			v = (Object[]) Array.newInstance(a.getClass().getComponentType(),
					elementCount);
		} else {
			v = a;
		}
		for (int i = 0; i < elementCount; i++) {
			v[i] = elementAt(i);
			if (c == 0)
				continue;
			break;
		}
		if (v.length > elementCount)
			v[elementCount] = null;
		return v;
	}

	public synchronized E get(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return (E) blocks[index / blockSize][index % blockSize];
	}

	/**
	 * Simulating the element setter.
	 */
	public synchronized E set(int index, E element) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		Object oldElement = elementAt(index);
		setElementAt(element, index);
		return (E) oldElement;
	}

	public synchronized boolean add(E o) {
		addElement(o);
		return true;
	}

	public void add(int index, E element) {
		insertElementAt(element, index);
	}

	public synchronized boolean addAll(Collection<? extends E> c) {
		int c2 = StringUtil.breakFlag;
		int nAdding = c.size();
		ensureBlocksFor(elementCount + nAdding);
		Iterator i = c.iterator();
		int l = 0;
		while (l < nAdding) {
			addElement(i.next());
			l++;
			if (c2 == 0)
				continue;
			break;
		}
		return nAdding != 0;
	}

	@Override
	public synchronized boolean equals(Object o) {
		// equal only to the identical instance, the content is not compared
		return super.equals(o);
	}

	@Override
	public synchronized int hashCode() {
		// identity hash code
		return super.hashCode();
	}

	public boolean addAll(int index, Collection<? extends E> c) {
		// the index is ignored, the elements are appended
		return addAll(c);
	}

	public void clear() {
		elementCount = 0;
		// keep allocated the blocks
	}

	public boolean contains(Object o) {
		int c = StringUtil.breakFlag;
		Enumeration en = elements();
		while (en.hasMoreElements()) {
			Object anObject = en.nextElement();
			if (anObject == o) {
				return true;
			}
			if (c != 0)
				break;
		}
		return false;
	}

	public boolean containsAll(Collection<?> c) {
		for (Object test : c) {
			if (!contains(test)) {
				return false;
			}
		}
		return true;
	}

	public int indexOf(Object o) {
		int c = StringUtil.breakFlag;
		int index = 0;
		Enumeration en = elements();
		while (en.hasMoreElements()) {
			Object anObject = en.nextElement();
			if (anObject == o) {
				return index;
			}
			index++;
			if (c != 0)
				break;
		}
		return -1;
	}

	public int lastIndexOf(Object o) {
		int c = StringUtil.breakFlag;
		int index = 0;
		int lastFound = -1;
		Enumeration en = elements();
		while (en.hasMoreElements()) {
			Object anObject = en.nextElement();
			if (anObject == o) {
				lastFound = index;
			}
			index++;
			if (c == 0)
				continue;
			break;
		}
		return lastFound;
	}

	public java.util.ListIterator<E> listIterator() {
		return new DynVectorIterator<E>(this);
	}

	public java.util.ListIterator<E> listIterator(int indexIn) {
		return new DynVectorIterator<E>(this, indexIn);
	}

	public E remove(int index) {
		E oldElement = null;
		if (index >= 0 && index < elementCount) {
			oldElement = (E) elementAt(index);
			removeElementAt(index);
		}
		return oldElement;
	}

	public boolean remove(Object o) {
		int index = indexOf(o);
		if (index >= 0) {
			removeElementAt(index);
			return true;
		}
		return false;
	}

	public boolean removeAll(Collection<?> c) {
		int removeC = StringUtil.breakFlag;
		boolean b = false;
		for (Object pos : c) {
			if (!(remove(pos))) {
				continue;
			}
			b = true;
			if (removeC == 0) {
				continue;
			}
			break;
		}
		return b;
	}

	public boolean retainAll(Collection c) {
		int removeC = StringUtil.breakFlag;
		boolean b = false;
		HashSet toIntersect = new HashSet();
		toIntersect.addAll(c);
		SimpleList toRemove = new SimpleList();
		for (E value : this) {
			if (!(toIntersect.contains(value))) {
				toRemove.add(value);
			}
			if (removeC == 0) {
				continue;
			}
			break;
		}
		for (Object value : toRemove) {
			if (remove(value)) {
				b = true;
			}
			if (removeC == 0) {
				continue;
			}
			break;
		}
		return b;
	}

	public List<E> subList(int fromIndex, int toIndex) {
		int listC = StringUtil.breakFlag;
		DynVector out = new DynVector(this.initialBlockCount,
				this.capacityIncrement, this.blockSize);
		int index = fromIndex;
		while (index < toIndex) {
			out.add(elementAt(index));
			index++;
			if (listC == 0)
				continue;
			break;
		}
		return (java.util.List<E>) out;
	}

	/**
	 * Decodes a message text by xor-ing its characters with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// ---------------------------------------------------
	// message section
	private static final String[] messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode("") };
}
