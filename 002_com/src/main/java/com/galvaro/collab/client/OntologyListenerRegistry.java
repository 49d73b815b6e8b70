/*
 * Keeps two separate listener lists, one for OntologyListener and one for FLogicOntologyListener,
 * and picks the list by the exact Class object passed with each add or remove. Any other type ends
 * in an IllegalStateException. The getters hand out the live lists, so callers see later changes
 * and can alter the lists directly.
 */
package com.galvaro.collab.client;

import com.galvaro.api.flogic.FLogicOntologyListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.OntologyListener;

/**
 * A class holding the lists of all OntologyListeners and FLogicOntologyListeners.
 */
class OntologyListenerRegistry {
	/**
	 * Duplicates are allowed: a listener added twice is counted twice by count() and stays until
	 * it is removed twice.
	 */
	private List<OntologyListener> ontologyListeners = new ArrayList<OntologyListener>();
	private List<FLogicOntologyListener> flogicListeners = new ArrayList<FLogicOntologyListener>();
	
	/**
	 * Creates instance.
	 */
	private OntologyListenerRegistry() {
		
	} // OntologyListenerRegistry

	/**
	 * Adds a new listener.
	 */
	public void addListener(Object listenerObj, Class<?> type) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		// Compared with ==, so only the exact interface Class object matches; a subtype's class
		// falls through to the exception.
		if (type == OntologyListener.class) {			
			// The cast throws ClassCastException before anything is added if the object does not
			// implement the named type.
			OntologyListener listener = (OntologyListener)listenerObj;
			ontologyListeners.add(listener);
			if (!stopAfterFirst)
				return;
		}
		if (type == FLogicOntologyListener.class) {
			FLogicOntologyListener listener = (FLogicOntologyListener)listenerObj;
			flogicListeners.add(listener);
			if (!stopAfterFirst)
				return;
		}
		
		throw new IllegalStateException();
	}

	/**
	 * Gets list of OntologyListeners. 
	 */
	public Collection<OntologyListener> getOntologyListeners() {
		return this.ontologyListeners;
	}

	/**
	 * Gets list of FLogicOntologyListeners. 
	 */
	public Collection<FLogicOntologyListener> getFlogicListeners() {
		return this.flogicListeners;
	}
	
	/**
	 * Removes a listener.
	 */
	public void removeListener(Object listenerObj, Class<?> type) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		if (type == OntologyListener.class) {			
			// Removes only the first equal entry; removing a listener that is absent changes
			// nothing.
			ontologyListeners.remove(listenerObj);
			if (!stopAfterFirst)
				return;
		}
		if (type == FLogicOntologyListener.class) {	
			flogicListeners.remove(listenerObj);
			if (!stopAfterFirst)
				return;
		}
		
		throw new IllegalStateException();
	}

	/**
	 * Returns total number of registered listeners. 
	 */
	public int count() {
		return this.ontologyListeners.size() + this.flogicListeners.size();		
	}

}
