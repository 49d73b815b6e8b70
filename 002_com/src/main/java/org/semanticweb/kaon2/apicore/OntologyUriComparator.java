/*
 * Orders ontology handles by comparing their ontology URI strings. OntologyArrayUpdater uses the
 * shared COMPARATOR instance to sort its handle array.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Comparator;

public class OntologyUriComparator implements Comparator<OntologyHandle> {

	protected OntologyUriComparator() {
		// singleton
	}

	public static final Comparator<OntologyHandle> COMPARATOR=new OntologyUriComparator();

	public int compare(final OntologyHandle h1,final OntologyHandle h2) {
		// String.compareTo is a case-sensitive lexicographic comparison; if either handle returns
		// a null URI, this throws NullPointerException.
		return h1.getOntologyURI().compareTo(h2.getOntologyURI());
	}

}
