package com.galvaro.apibase;

import org.semanticweb.kaon2.apicore.ValueList;

/**
 * A condition of an axiom request that one value must match.
 */
public class ValueMatcher implements ValueList {

    private final Object value;

    public ValueMatcher(Object value) {
        this.value = value;
    }

    public int size() {
        return 1;
    }

    /**
     * Only index 0 exists, matching size(). Any other index throws, with the index as the message.
     */
    public Object get(int valueIndex) {
        if (valueIndex != 0) {
            throw new IndexOutOfBoundsException(String.valueOf(valueIndex));
        }
        return value;
    }
}
