/*
 * Base for named OWL entities: it holds the URI given at construction and prints it, either
 * abbreviated through a Namespaces object into a buffer or in full from toString(). It also
 * carries the static breakFlag that description printing reads, and its annotation lookups throw
 * UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.TEntity;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

@SuppressWarnings("serial")
public abstract class TOWLEntity extends TEntity implements OWLEntity {

	/**
	 * Fixed at construction; getURI, both toString forms and TDatatype's arity lookup all read it.
	 */
	private final String _uri;

	/*
	 * read by the toString loops of the descriptions; a non-zero value
	 * stops them after the first element
	 */
	public static int breakFlag;
	
	protected TOWLEntity(String uri) {
		_uri = uri;
	}

	public String getURI() {
		return _uri;
	}

	/**
	 * Delegates abbreviation to the supplied Namespaces, so the same entity prints differently
	 * under different namespace tables.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(namespaces.abbreviateAsNamespace(getURI()));
	}

	/**
	 * Returns the URI unabbreviated, unlike the buffer form.
	 */
	public String toString() {
		return getURI();
	}

	public Object getEntityAnnotationValue(Ontology ontology,
			AnnotationProperty property) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Map<AnnotationProperty, Set<Object>> getEntityAnnotationValues(
			Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Object> getEntityAnnotationValues(Ontology ontology,
			AnnotationProperty property) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<EntityAnnotation> getEntityAnnotations(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}
}
