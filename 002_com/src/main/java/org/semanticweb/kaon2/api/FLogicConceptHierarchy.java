package org.semanticweb.kaon2.api;

import java.util.Set;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The concept hierarchy of an F-Logic ontology: a set of nodes, one per concept.
 */
public interface FLogicConceptHierarchy extends Set<FLogicConceptHierarchy.Node> {
	Node getNodeFor(Term concept);
	Set<Term> getRootConcepts();
	boolean addNode(Node node);

	/**
	 * A concept with its sub- and superconcepts and the modules it is defined in.
	 */
	public static interface Node {
		Term getConcept();
		Set<Term> getModules();
		Set<Node> getParentNodes();
		Set<Node> getChildNodes();
	}
}
