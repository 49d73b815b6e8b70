/*
 * An entry whose key is held strongly in a field while the value is the weak referent, so getValue
 * returns null once the value is collected but getKey still returns the key.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

public class WeakValueEntry<EK,EV> extends WeakEntry<EK,EV,EV> {

    public EK key;
    
    public WeakValueEntry(
            ReferenceQueue<EV> referenceQueue,
	        int hash, 
	        EK key, 
	        EV value, 
	        WeakEntry<EK,EV,EV> next) { 
	   	super(referenceQueue,hash,value,next);
    	this.key=key;
    }
    
    public EK getKey() {
        return key;
    }

    public EV getValue() {
        return get();
    }
}
