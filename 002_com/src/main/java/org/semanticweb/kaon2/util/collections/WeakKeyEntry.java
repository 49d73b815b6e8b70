/*
 * A chain entry whose key is the weak referent while the value is held strongly in a field, so
 * getKey returns null once the key is collected but the value is still reachable from the entry.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

public class WeakKeyEntry<EK,EV> extends WeakEntry<EK,EV,EK> {

    public EV value;
    
    public WeakKeyEntry(ReferenceQueue<EK> referenceQueue,
                       int hash, 
                       EK key,
                       EV value,
                       WeakEntry<EK,EV,EK> next) {
        super(referenceQueue, hash, key, next);
        this.value=value;
    }

    public EK getKey() {
        return get();
    }

    public EV getValue() {
        return value;
    }
}
