/*
 * Keeps its own copy of the given elements in an array, so later changes to the source collection
 * or array do not show through. Reads index that array directly, and the mutators inherited from
 * AbstractList throw UnsupportedOperationException.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

/**
 * An immutable list backed by an array.
 */
public class ImmutableArrayList<E> extends AbstractList<E> implements RandomAccess, Serializable {

    private static final long serialVersionUID=-4830410467113251723L;

    protected final Object[] elements;

    public ImmutableArrayList(Collection<? extends E> elements) {
        this.elements=elements.toArray();
    }

    public ImmutableArrayList(E... elements) {
        this.elements=elements.clone();
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from the array
        // access.
        return (E)elements[index];
    }

    public int size() {
        return elements.length;
    }

    public static <E> List<E> getImmutableList(List<? extends E> elements) {
        return new ImmutableArrayList<E>(elements);
    }

    public static <E> List<E> getImmutableList(E... elements) {
        return new ImmutableArrayList<E>(elements);
    }
}
