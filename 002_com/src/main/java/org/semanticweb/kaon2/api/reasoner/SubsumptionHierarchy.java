package org.semanticweb.kaon2.api.reasoner;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The class hierarchy computed by a reasoner: a set of nodes, each holding equivalent classes.
 */
public interface SubsumptionHierarchy extends Set<SubsumptionHierarchy.Node> {
	/**
	 * Classes that are equivalent share one node, so each class maps to a single node.
	 */
	Node getNodeFor(OWLClass owlClass);
	/**
	 * Returns a boolean in the manner of Set.add.
	 */
	boolean addNode(Node node);

	/**
	 * A set of equivalent classes with their direct sub- and superclasses.
	 */
	public static interface Node {
		/**
		 * The classes in one node are all equivalent to each other.
		 */
		Set<OWLClass> getOWLClasses();
		Set<Node> getParentNodes();
		Set<Node> getChildNodes();
	}
}
