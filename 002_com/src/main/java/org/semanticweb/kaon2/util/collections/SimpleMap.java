package org.semanticweb.kaon2.util.collections;

import java.util.HashMap;

/**
 * A plain hash map of named instances.
 */
public class SimpleMap<K,V> extends HashMap<K,V> {

    private static final long serialVersionUID=5106315235373487201L;

    /**
     * Default HashMap capacity and load factor. Null keys and values are allowed.
     */
    public SimpleMap() {
        super();
    }
}
