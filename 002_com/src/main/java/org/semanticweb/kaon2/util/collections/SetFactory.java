package org.semanticweb.kaon2.util.collections;

import java.util.Collection;
import java.util.Set;

/**
 * Makes the immutable sets that the API objects hold.
 */
public class SetFactory {

    /**
     * Each call makes a new set, which its own iterator shows in the given order.
     */
    public static <E> Set<E> toSet(Collection<? extends E> elements) {
        return new ImmutableLinkedSet<E>(elements);
    }

    public static <E> Set<E> toSet(E... elements) {
        return new ImmutableLinkedSet<E>(elements);
    }
}
