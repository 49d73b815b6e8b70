/*
 * ListIterator over a DynVector using one cursor, index, that sits between elements: next reads at
 * index and then advances, while previous steps back and then reads. hasNext compares against the
 * vector's current size on every call.
 */
package com.galvaro.utils;

import java.util.ListIterator;

class DynVectorIterator<E> implements ListIterator<E>
{
	int index = 0;

	DynVector<E> v;


	public DynVectorIterator(DynVector<E> v)
	{
		this.v = v;
	}


	public DynVectorIterator(DynVector<E> v, int index)
	{
		this.v = v;
		this.index = index;
	}


	public void add(E o)
	{
	}


	public boolean hasNext()
	{
		return index < v.size();
	}


	public boolean hasPrevious()
	{
		return index > 0;
	}


	public E next()
	{
		return v.elementAt(index++);
	}


	public int nextIndex()
	{
		return index;
	}


	public E previous()
	{
		return v.elementAt(--index);
	}


	public int previousIndex()
	{
		return index - 1;
	}


	public void remove()
	{
	}


	public void set(Object o)
	{
	}

}
