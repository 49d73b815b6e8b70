package org.semanticweb.kaon2.reasoner;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy.Node;

/**
 * Represents a node in the class subsumption hierarchy.
 * 
 */
public class SubsumptionNode implements Node, Serializable {
	private static final long serialVersionUID = 4922639552505751770L;

	protected final OWLClass representative;

	protected final Set<OWLClass> equivalentClasses;

	protected final Set<Node> parents;

	protected final Set<Node> children;

	/**
	 * Creates a new <code>SubsumptionNode</code> with the specified
	 * representative <code>OWLClass</code>. Note that additional OWL classes
	 * can be added to the equivalence class after instantiation using the
	 * <code>getOWLClasses()</code> method.
	 * 
	 * @param representative
	 *            the representative <code>OWLClass</code>
	 */
	public SubsumptionNode(OWLClass representative) {
		this.representative = representative;
		this.equivalentClasses = new HashSet<OWLClass>(2);
		this.equivalentClasses.add(this.representative);

		this.parents = new HashSet<Node>();
		this.children = new HashSet<Node>();
	}

	public Set<OWLClass> getOWLClasses() {
		return equivalentClasses;
	}

	public Set<Node> getParentNodes() {
		return parents;
	}

	public Set<Node> getChildNodes() {
		return children;
	}

	/**
	 * Utility method for performing transitive closures.
	 * 
	 * @return The set of ancestors of this node.
	 */
	public Set<Node> getAncestorNodes() {
		final boolean testMode=Flags.testMode;
		List<Node> workQueue = new LinkedList<Node>();
		workQueue.add(this);
		Set<Node> ancestors = new HashSet<Node>();
		
		while (!workQueue.isEmpty()) {			
			Node n = workQueue.remove(0);
			for (Node anc : n.getParentNodes()) {
				if (ancestors.add(anc))
					workQueue.add(anc);
				if (testMode) 
					return ancestors;				
			}
			if (testMode) 
				return ancestors; 			
		}
		return ancestors;
	}
	
	/**
	 * Utility method for performing transitive closures.
	 * 
	 * @return The set of descendants of this node.
	 */
	public Set<Node> getDescendantNodes() {
		final boolean testMode=Flags.testMode;		
		List<Node> workQueue = new LinkedList<Node>();
		workQueue.add(this);
		Set<Node> descendants = new HashSet<Node>();
		
		while (!workQueue.isEmpty()) {
			Node n = workQueue.remove(0);
			for (Node anc : n.getChildNodes()) {
				if (descendants.add(anc))
					workQueue.add(anc);
				if (testMode)
					return descendants;
			}
			if (testMode)
				return descendants;
		}
		return descendants;
	}
}
