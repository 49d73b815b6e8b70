/*
 * Forwards every OntologyManagerListener callback to each listener in a fixed array, in array
 * order and with the arguments unchanged. The array is held by reference, so replacing its
 * elements changes who receives later events. When ClientConfig.stopAfterFirst is true at the time
 * of an event, only the first listener is called.
 */
package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;

class OntologyManagerListenerDispatcher implements OntologyManagerListener {

	/**
	 * Must be non-null, and with a zero-length array every callback does nothing. A listener that
	 * throws ends delivery for that event.
	 */
	private OntologyManagerListener[] listeners;

	OntologyManagerListenerDispatcher(OntologyManagerListener[] listeners) {
		this.listeners = listeners;
	}

	public void ontologyClosing(Ontology arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyClosing(arg0);
			if (stopAfterFirst)
				break;
		}				
	}

	public void ontologyCreated(Ontology arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyCreated(arg0);
			if (stopAfterFirst)
				break;
		}				
	}

	public void ontologyDeleted(String arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyDeleted(arg0);
			if (stopAfterFirst)
				break;
		}				
	}

	public void ontologyOpened(Ontology arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyOpened(arg0);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyRenamed(Ontology arg0, String arg1, String arg2) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyRenamed(arg0, arg1, arg2);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyClosed(String arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;

		for (OntologyManagerListener listener : listeners) {
			listener.ontologyClosed(arg0);
			if (stopAfterFirst)
				break;
		}		
	}	
}
