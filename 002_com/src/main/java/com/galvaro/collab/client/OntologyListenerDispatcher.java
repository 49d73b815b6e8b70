/*
 * Fans out each OntologyListener callback to a list of listeners, in list order and with the
 * arguments unchanged. The list is held by reference, so listeners later added to it or removed
 * from it are seen by the next event. When ClientConfig.stopAfterFirst is true at the time of an
 * event, only the first listener receives it. No call is guarded, so a listener that throws stops
 * delivery to the listeners after it.
 */
package com.galvaro.collab.client;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

class OntologyListenerDispatcher implements OntologyListener {
	
	/**
	 * Must not be null, since every callback iterates it; with an empty list each callback does
	 * nothing.
	 */
	private List<OntologyListener> listeners;
	
	public OntologyListenerDispatcher(List<OntologyListener> listeners) {
		this.listeners = listeners;
	}

	public void ontologyAnnotationUpdated(Ontology arg0, Ontology arg1,
			OntologyChangeEvent.ChangeType arg2, Annotation arg3) {
		// The flag is read once per event, so a change to ClientConfig between events takes effect
		// from the next event.
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyAnnotationUpdated(arg0, arg1, arg2, arg3);
			if (stopAfterFirst)
				break;
		}
		
	}

	public void ontologyChangedDrastically(Ontology arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyChangedDrastically(arg0);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyAllAxiomsRemoved(Ontology arg0, Ontology arg1) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyAllAxiomsRemoved(arg0, arg1);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyBulkUpdated(Ontology arg0, Ontology arg1, BulkChangeEvent arg2) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyBulkUpdated(arg0, arg1, arg2);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyTermReplaced(Ontology arg0, Ontology arg1, Term arg2, Term arg3) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyTermReplaced(arg0, arg1, arg2, arg3);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyClosed(Ontology arg0) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyClosed(arg0);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyImportUpdated(Ontology arg0, Ontology arg1, OntologyChangeEvent.ChangeType arg2,
			String arg3) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyImportUpdated(arg0, arg1, arg2, arg3);
			if (stopAfterFirst)
				break;
		}		
	}

	public void ontologyUpdated(Ontology arg0, Ontology arg1,
			List<OntologyChangeEvent> arg2, Set<Entity> arg3,
			Set<Entity> arg4) {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
		
		for (OntologyListener listener : listeners) {
			listener.ontologyUpdated(arg0, arg1, arg2, arg3, arg4);
			if (stopAfterFirst)
				break;
		}		
	}

} // class OntologyListenerDispatcher
