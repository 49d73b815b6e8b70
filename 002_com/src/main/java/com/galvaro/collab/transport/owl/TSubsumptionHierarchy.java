package com.galvaro.collab.transport.owl;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.List;

/**
 * A transportable subsumption hierarchy: the classes once, and the nodes referring to them by
 * their index in that array.
 */
public class TSubsumptionHierarchy implements Transportable {
	private static final long serialVersionUID = -3406172409325361937L;

	private final TOWLClass[] _owlClasses;
	/**
	 * Node entries are indexes into _owlClasses; reordering that array without rewriting the nodes
	 * points them at the wrong classes.
	 */
	private final List<TOWLNode> _nodes;

	public TSubsumptionHierarchy(TOWLClass[] owlClasses, List<TOWLNode> nodes) {
		_owlClasses = owlClasses;
		_nodes = nodes;
	}

	public TOWLClass[] getOWLClasses() {
		return _owlClasses;
	}

	public List<TOWLNode> getNodes() {
		return _nodes;
	}

	/**
	 * A node: its equivalent classes, its parent and child nodes, each given by the index of
	 * one of its classes.
	 */
	public static class TOWLNode implements Transportable {
		private static final long serialVersionUID = 7254466105374920467L;

		private final int[] _owlClasses;
		private final int[] _parents;
		private final int[] _children;

		/**
		 * Example: with classes [A, B, C], owlClasses {0, 2} puts A and C in this node.
		 */
		public TOWLNode(int[] owlClasses, int[] parents, int[] children) {
			_owlClasses = owlClasses;
			_parents = parents;
			_children = children;
		}

		public int[] getOWLClasses() {
			return _owlClasses;
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException when the node holds no classes.
		 */
		public int getFirstOwlClass() {
			return _owlClasses[0];
		}

		public int[] getParents() {
			return _parents;
		}

		public int[] getChildren() {
			return _children;
		}
	}
}
