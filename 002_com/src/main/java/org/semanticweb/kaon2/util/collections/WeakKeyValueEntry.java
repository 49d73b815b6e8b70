/*
 * An entry whose key and value are the same weakly held object. The value argument is not stored,
 * and getKey and getValue both return the referent, or null once it has been collected.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

public class WeakKeyValueEntry<F> extends WeakEntry<F,F,F> {

    public WeakKeyValueEntry(ReferenceQueue<F> referenceQueue,
                       int hash,
                       F key,
                       F value,
                       WeakEntry<F,F,F> next) {
        super(referenceQueue, hash, key, next);
    }
    
    public F getKey() {
        return get();
    }

    public F getValue() {
        return get();
    }    
}
