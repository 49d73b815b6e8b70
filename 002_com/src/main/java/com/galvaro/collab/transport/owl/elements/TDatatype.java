/*
 * Names a datatype by URI and takes its arity from the KAON2 DatatypeManager; the other DataRange
 * and ontology-query methods throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.datatype.DatatypeManager;

public class TDatatype extends TOWLEntity implements TDataRange, Datatype {
	private static final long serialVersionUID = 4944146986468268680L;
	
	public TDatatype(String uri) {
		super(uri);
	}

	public DataRange getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Set<DataPropertyExpression> getDataPropertiesTo(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public DataRange getNNF() {
		throw new UnsupportedOperationException();
	}

	
	public DataRange getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Looks the arity up again on each call through the shared DatatypeManager.INSTANCE, keyed by
	 * the URI held in TOWLEntity, so the answer is whatever that manager reports for this URI.
	 */
	public int getArity() {
		return DatatypeManager.INSTANCE.getDatatypeArity(getURI());
	}
}
