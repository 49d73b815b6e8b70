/*
 * Base entry for hash chains in which the key, the value or both are held through a WeakReference
 * registered with a queue, so that cleared entries show up when the queue is polled. It keeps the
 * precomputed hash and a next link, and subclasses choose which part the reference holds. equals
 * compares key and value as Map.Entry does, and setValue is unsupported.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class WeakEntry<EK,EV,EWV> extends WeakReference<EWV> implements Map.Entry<EK,EV> {

    public final int hash;
    public WeakEntry<EK,EV,EWV> next;
    
    public WeakEntry(ReferenceQueue<EWV> referenceQueue,
                      int hash,
                      EWV weakValue,
                      WeakEntry<EK,EV,EWV> next) {
        super(weakValue, referenceQueue);
        this.hash=hash;
        this.next=next;
    }
    
    public EV setValue(EV value) {
        throw new UnsupportedOperationException();
    }

    public boolean isAlive() {
        // Becomes false once the garbage collector has cleared the referent; after that the weakly
        // held part reads as null.
        return get()!=null;
    }
    
    public boolean equals(Object object){
        if (this == object) {
            return true;
        }
        
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;

        Object key = getKey();
        Object oKey = entry.getKey();
        if (key == oKey || (key != null && key.equals(oKey))) {
            Object value = getValue();
	        Object oValue = entry.getValue();
	        if (value == oValue || (value != null && value.equals(oValue))) {
	            return true;
	        }
        }
        return false;
    }
    
    public int hashCode() {
        Object value=getValue();
        // Uses the stored hash instead of the key's hashCode, so the result can still be computed
        // after a weak key has been cleared.
        return hash ^ (value==null ? 0 : value.hashCode());
    }

    public String toString() {
        return getKey()+"="+getValue();
    }
}
