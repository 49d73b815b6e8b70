/*
 * Builds a concept hierarchy of ConceptNode objects from the facts held by one or more KAON2
 * ontology engines, and exposes it as a read-only collection of nodes. A subclass's load() calls
 * the protected loaders. Each loader opens a match cursor per engine for literals of one predicate
 * and records terms in the shared nodes map and rootConcepts set. addSubsumption links a child
 * node to its parent node and takes the child out of the roots. nodeSet backs every Collection
 * method and is filled by the subclass. replaceConcept copies a hierarchy with one node's term
 * exchanged.
 */
package com.galvaro.apibase.hierarchy;

import com.galvaro.apibase.ValueMatcher;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.util.StringFormatter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyEngine;
import org.semanticweb.kaon2.apicore.ValueList;

public abstract class AbstractConceptHierarchy implements FLogicConceptHierarchy {
	// encoded strings: logger name, unsupported-operation message and the two match keys
	private static final String[] stringTable = { decode(""), decode(""), decode(""), decode("") };

	private static final boolean TRACE_ENABLED = false;
	private final Logger logger = Logger.getLogger(stringTable[0]);

	/**
	 * Every known concept term mapped to its single node; all loaders and addSubsumption look
	 * nodes up here before creating one, so each term gets exactly one node.
	 */
	protected Map<Term, ConceptNode> nodes = new HashMap<Term, ConceptNode>();
	/**
	 * Terms added when a loader first creates their node or when they first appear as a supertype,
	 * and removed when they appear as a subconcept.
	 */
	protected Set<Term> rootConcepts = new HashSet<Term>();
	
	public static boolean stopFlag = false;

	/**
	 * Stays null until a subclass assigns it, so size, iterator and the other delegating methods
	 * need load() to have finished.
	 */
	protected Set<Node> nodeSet;

	/**
	 * XORs each character with a key chosen by its position modulo five, so the keys repeat every
	 * five characters; the result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Loads the nodes of this hierarchy.
	 */
	protected abstract void load() throws KAON2Exception, InterruptedException;
	/**
	 * Each matched literal is read as a subconcept in argument 0 and its direct superconcept in
	 * argument 1, together with the module the fact came from.
	 */
	protected void loadSubConcepts(Set<OntologyEngine> engines) throws KAON2Exception {
		boolean sf = stopFlag;
		for (OntologyEngine engine: engines){
			Map<String, ValueList> ak = new HashMap<String, ValueList>();
			ak.put(stringTable[3], new ValueMatcher(Literal.class));
			ak.put(stringTable[2], new ValueMatcher(NewFLogicStandards.directsubPredicate()));
			Cursor c = engine.openMatchCursor(ak);
			while (c.hasNext()){
				Literal l = (Literal) c.next();
				addSubsumption(l.getArgument(0),l.getArgument(1),l.getModule());
				if (sf){
					break;
				}
			}
			c.close();
			if (sf){
				break;
			}
		}
	}

	/**
	 * Only argument 1 of each literal becomes a node here. A term already present keeps its root
	 * status and just gains the module.
	 */
	protected void loadDirectIsa(Set<OntologyEngine> engines) throws KAON2Exception {
		boolean sf = stopFlag;
		for(OntologyEngine en: engines){
			Map<String, ValueList> ak = new HashMap<String, ValueList>();
			ak.put(stringTable[3], new ValueMatcher(Literal.class));
			ak.put(stringTable[2], new ValueMatcher(NewFLogicStandards.directisaPredicate()));
			Cursor c = en.openMatchCursor(ak);
			ConceptNode node;
			while (c.hasNext()){
				Literal l = (Literal) c.next();
				Term kel = l.getArgument(1);
				node = nodes.get(kel);
				if(node==null){
					node = new ConceptNode(kel);
					nodes.put(kel, node);
					rootConcepts.add(kel);
				}
				node.addModule(l.getModule());
				if (sf){
					break;
				}
			}
			c.close();
			if (sf){
				break;
			}
		}
	}

	/**
	 * Argument 0 of each concept literal becomes a node, or gains the literal's module if it
	 * already has one.
	 */
	protected void loadConceptFacts(Set<OntologyEngine> engines) throws KAON2Exception {
		boolean sf = stopFlag;
		
		for(OntologyEngine en: engines){
			Map<String, ValueList> ak = new HashMap<String, ValueList>();
			ak.put(stringTable[3], new ValueMatcher(Literal.class));
			ak.put(stringTable[2], new ValueMatcher(NewFLogicStandards.conceptPredicate()));
			Cursor c = en.openMatchCursor(ak);
			ConceptNode node;
			while (c.hasNext()){
				Literal l = (Literal) c.next();
				Term kel = l.getArgument(0);
				node = nodes.get(kel);
				if(node==null){
					node = new ConceptNode(kel);
					nodes.put(kel, node);
					rootConcepts.add(kel);
				}
				node.addModule(l.getModule());
				if (sf){
					break;
				}
			}
			c.close();
			if (sf){
				break;
			}
		}
	}

	/**
	 * Argument 0 gets a new node only if it is not a standard datatype. For example, a datatype
	 * term with no node is ignored, while a term that already has a node always gains the module.
	 */
	protected void loadDirectTypes(Set<OntologyEngine> engines) throws KAON2Exception {
		boolean sf = stopFlag;
		for(OntologyEngine en: engines){
			Map<String, ValueList> ak = new HashMap<String, ValueList>();
			ak.put(stringTable[3], new ValueMatcher(Literal.class));
			ak.put(stringTable[2], new ValueMatcher(NewFLogicStandards.directatttypePredicate()));
			Cursor c = en.openMatchCursor(ak);
			ConceptNode node;
			while (c.hasNext()){
				Literal l = (Literal) c.next();
				Term kel = l.getArgument(0);
				node = nodes.get(kel);
				if (node == null && !NewFLogicStandards.isStandardDatatype(StringFormatter.getNamespace(kel), StringFormatter.getLocalName(kel))) {
					node = new ConceptNode(kel);
					nodes.put(kel, node);
					rootConcepts.add(kel);
				}
				if (node != null) {
					node.addModule(l.getModule());
				}
				if (sf){
					break;
				}
			}
			c.close();
			if (sf){
				break;
			}
		}
	}

	/**
	 * Like loadConceptFacts, but matches the concepts-list predicate.
	 */
	protected void loadConceptListFacts(Set<OntologyEngine> engines) throws KAON2Exception {
		boolean sf = stopFlag;
		for(OntologyEngine en: engines){
			Map<String, ValueList> ak = new HashMap<String, ValueList>();
			ak.put(stringTable[3], new ValueMatcher(Literal.class));
			ak.put(stringTable[2], new ValueMatcher(NewFLogicStandards.conceptsPredicate()));
			Cursor c = en.openMatchCursor(ak);
			ConceptNode node;
			while (c.hasNext()){
				Literal l = (Literal) c.next();
				Term kel = l.getArgument(0);
				node = nodes.get(kel);
				if(node==null){
					node = new ConceptNode(kel);
					nodes.put(kel, node);
					rootConcepts.add(kel);
				}
				node.addModule(l.getModule());
				if (sf){
					break;
				}
			}
			c.close();
			if (sf){
				break;
			}
		}
	}
	
	/**
	 * The view is read-only but tracks the live set, so later loads show through it.
	 */
	public Set<Term> getRootConcepts(){
		return Collections.unmodifiableSet(rootConcepts);
	}

	/**
	 * Returns true only when the child was newly added to the parent's children; a repeated pair
	 * returns false. Both nodes gain the module, and a supertype seen for the first time becomes a
	 * root.
	 */
	protected boolean addSubsumption(Term subc, Term supc, Term moduleUri){
		boolean sf = stopFlag;
		ConceptNode subNode = nodes.get(subc);
		ConceptNode supNode = nodes.get(supc);
		if(subNode==null){
			subNode = new ConceptNode(subc);
			nodes.put(subc, subNode);
			if (sf){
				KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
				if (rootConcepts.contains(subc)){
					rootConcepts.remove(subc);
				}
			}
		} else if (rootConcepts.contains(subc)){
			rootConcepts.remove(subc);
		}
		subNode.addModule(moduleUri);
		if(supNode==null){
			supNode = new ConceptNode(supc);
			supNode.addModule(moduleUri);
			nodes.put(supc, supNode);
			rootConcepts.add(supc);
		}
		supNode.addModule(moduleUri);
		subNode.addParent(supNode);
		return supNode.addChild(subNode);
	}
	
	/**
	 * This and the following read methods delegate to nodeSet.
	 */
	public int size() {
		return nodeSet.size();
	}

	public boolean isEmpty() {
		return nodeSet.isEmpty();
	}

	public boolean contains(Object o) {
		return nodeSet.contains(o);
	}

	public Iterator<Node> iterator() {
		return nodeSet.iterator();
	}

	public Object[] toArray() {
		return nodeSet.toArray();
	}

	public <T> T[] toArray(T[] a) {
		return nodeSet.toArray(a);
	}

	/**
	 * Every mutating Collection method ends in UnsupportedOperationException, so the hierarchy
	 * cannot be changed through the Collection interface.
	 */
	public boolean add(Node e) {
		return addNode(e);
	}

	public boolean addNode(Node node) {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	public boolean remove(Object o) {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	/**
	 * Returns true for an empty argument and false at the first element that nodeSet lacks.
	 */
	public boolean containsAll(Collection<?> c) {
		boolean sf = stopFlag;
		for(Object a: c){
			if(!nodeSet.contains(a)){
				return false;
			}
			if (sf){
				break;
			}
		}
		return true;
	}

	public boolean addAll(Collection<? extends Node> c) {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	public void clear() {
		throw new UnsupportedOperationException(stringTable[1]);
	}

	/**
	 * Returns null for a term that has no node.
	 */
	public Node getNodeFor(Term term) {
		return nodes.get(term);
	}
	
	/**
	 * @return a new, empty concept hierarchy. 
	 */
	protected abstract AbstractConceptHierarchy newInstance();
	
	
	/**
	 * Recreates the hierarchy with a different term for one of the nodes.
	 * <p/>
	 * If {@code concept1} has no node in the hierarchy, the given hierarchy is returned unchanged.
	 * If {@code concept0} already has a node in the hierarchy, {@code null} is returned.
	 * Otherwise a new hierarchy is returned in which the node of {@code concept1} carries {@code concept0}.
	 *
	 * @param hierachy the hierarchy to copy.
	 * @param concept1 the existing concept node that should get replaced.
	 * @param concept0 the new concept node that should be used instead.
	 */
	public static <E extends AbstractConceptHierarchy> E replaceConcept(E hierachy, Term concept1, Term concept0){
		boolean sf = stopFlag;
		Node n = hierachy.getNodeFor(concept1);
		if(n!=null){
			if(hierachy.getNodeFor(concept0)!=null)
				return null;
			ConceptNode concept = new ConceptNode(concept0);
			// newInstance gives a hierarchy with empty nodes and rootConcepts, which the loops
			// below fill.
			E result = (E) hierachy.newInstance();
			result.nodeSet = new HashSet<Node>(hierachy.size());
			for(Node node1 : hierachy.nodeSet) {
				ConceptNode ohn = (ConceptNode) node1;
				// The old node of concept1 is replaced by the node for concept0; every other node
				// is copied with the same term, and all copies take the old node's modules.
				ConceptNode hn = ohn==n?concept:new ConceptNode(ohn.getConcept());
				hn.modules.addAll(ohn.modules);
				result.nodeSet.add(hn);
				result.nodes.put(hn.concept, hn);
				if (sf){
					break;
				}
			}
			// Temporarily maps concept1 to the new node, because the second pass finds copies by
			// the old nodes' terms and would otherwise get null for edges to the replaced node.
			result.nodes.put(concept1, concept);
			// Rebuilds every parent and child edge between the copies. For example, if A is the
			// parent of B and B is replaced by C, A's children become {C} and C's parents become
			// {A}.
			for(Node node1 : hierachy.nodeSet) {
				ConceptNode hn = result.nodes.get(node1.getConcept());
				for(Node hcn : node1.getChildNodes()){
					hn.addChild(result.nodes.get(hcn.getConcept()));
					if (sf){
						break;
					}
				}
				for(Node npn : node1.getParentNodes()){
					hn.addParent(result.nodes.get(npn.getConcept()));
					if (sf){
						break;
					}
				}
				if (sf){
					break;
				}
			}
			// Drops the temporary key so that only concept0 maps to the new node.
			result.nodes.remove(concept1);
			result.rootConcepts.addAll(hierachy.rootConcepts);
			// Roots are copied, and concept1 is swapped for concept0 only if it was a root.
			if(result.rootConcepts.remove(concept1))
				result.rootConcepts.add(concept0);
			return result;
		}
		return hierachy;
	}
}
