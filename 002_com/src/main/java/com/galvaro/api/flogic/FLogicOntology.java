/*
 * Declares a KAON2 Ontology with extra concept edits and a listener list of FLogicOntologyListener
 * objects, which receive OntologyEvent objects. Each of the four edits names its concept as a Term
 * and declares NoSuchConceptException besides KAON2Exception.
 */
package com.galvaro.api.flogic;

import com.galvaro.api.flogic.exception.NoSuchConceptException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

public interface FLogicOntology extends Ontology {

	public void addFLogicOntologyListener(FLogicOntologyListener listener);
	
	public void removeFLogicOntologyListener(FLogicOntologyListener listener);
	
	/**
	 * Only removeConcept and cleanInstances take a ProgressListener, while removeConceptProperty
	 * and these two declare InterruptedException.
	 */
	public void removeConcept(Term concept, boolean removeDirectInstances, boolean includeSubConcepts, ProgressListener listener) throws NoSuchConceptException, KAON2Exception, InterruptedException;

	public void moveConcept(Term concept, Term oldSuperConcept, Term newSuperConcept) throws NoSuchConceptException, KAON2Exception;

	public void cleanInstances(Term concept, boolean directOnly, ProgressListener listener) throws NoSuchConceptException, KAON2Exception, InterruptedException;

	public void removeConceptProperty(Term concept, Term property, boolean removeSubProperties) throws NoSuchConceptException, KAON2Exception, InterruptedException;
	
}
