/*
 * An int paired with an object property as one value, usable as a hash key because equality and
 * the hash code both depend on the two fields.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * An index paired with an object property.
 */
public class ObjectPair {
    public final int first;
    public final ObjectProperty second;

    public ObjectPair(int first,ObjectProperty second) {
        this.first=first;
        this.second=second;
    }

    /**
     * The hash is first times 7 plus the property's hash; for example, first 2 with a property
     * hash of 10 gives 24.
     */
    public int hashCode() {
        return first*7+second.hashCode();
    }

    /**
     * Equal only to another pair with the same index and an equal property; any other object gives
     * false.
     */
    public boolean equals(Object that) {
        if (!(that instanceof ObjectPair))
            return false;
        ObjectPair pair=(ObjectPair)that;
        return first==pair.first && second.equals(pair.second);
    }
}
