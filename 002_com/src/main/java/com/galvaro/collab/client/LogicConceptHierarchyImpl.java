/*
 * Rebuilds a read-only F-Logic concept hierarchy from its transport form. The constructor
 * unmarshals the shared term table and creates one node per concept. It then links each node to
 * its children and parents by index into that table, and concepts with no parents become roots.
 * The object then acts as a Set of its nodes: queries read the concept-to-node map, and every
 * mutating Set method throws UnsupportedOperationException.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.logic.Term;

public class LogicConceptHierarchyImpl implements FLogicConceptHierarchy {
    /**
     * One node per concept term; the values of this map are the members seen through the Set
     * methods.
     */
    private HashMap<Term,LogicConceptNode> nodesByConcept;
    private HashSet<Term> rootConcepts;
    private CollabOntology ontology;
    private boolean modular;

    LogicConceptHierarchyImpl(Marshaller m, CollabOntology ontology, boolean modular, TFLogicConceptHierarchy tHierarchy) {
        this.ontology = ontology;
        this.modular = modular;
        List<TFLogicConceptHierarchy.TNode> nodes = tHierarchy.getNodes();
        TTerm[] tTerms = tHierarchy.getTerms();
        // Sized at four thirds of the node count so the default 0.75 load factor holds every node
        // without resizing; 30 nodes give capacity 40.
        nodesByConcept= new HashMap<Term,LogicConceptNode>(nodes.size()*4/3);
        rootConcepts=new HashSet<Term>();

        // Transport nodes refer to terms by their position in tTerms, so key i holds the i-th
        // unmarshalled term.
        HashMap<Integer,Term> terms = new HashMap<Integer,Term>(tTerms.length*4/3);
        for(int i=0;i<tTerms.length;i++) {
            Term t = m.unmarshall(tTerms[i]);
            terms.put(i,t);
        }

        // Every node must exist before the second pass, because a child or parent index may name a
        // concept that comes later in the list.
        for(TFLogicConceptHierarchy.TNode tNode : nodes) {
            Term t = terms.get(tNode.getConcept());
            Set<Term> mod = termsOf(terms,tNode.getModules());
            LogicConceptNode node = new LogicConceptNode(t,mod);
            nodesByConcept.put(t,node);
        }

        for(TFLogicConceptHierarchy.TNode tNode : nodes) {
            Term t = terms.get(tNode.getConcept());
            LogicConceptNode node = nodesByConcept.get(t);
            Set<FLogicConceptHierarchy.Node> children = nodesOf(terms, nodesByConcept, tNode.getChildren());
            // An empty child set leaves the node's default empty set in place.
            if (children.size()!=0) node.setChildNodes(children);
            Set<FLogicConceptHierarchy.Node> parents = nodesOf(terms, nodesByConcept, tNode.getParents());
            if (parents.size()!=0) {
                node.setParentNodes(parents);
            } else {
                // A concept with no parents counts as a root, whether or not it has children.
                rootConcepts.add(t);
            }
        }
    }

    private static Set<Term> termsOf(HashMap<Integer,Term> terms, int[] x) {
        HashSet<Term> resultSet = new HashSet<Term>(x.length);

        for (int i : x) {
            resultSet.add(terms.get(i));
        }
        return resultSet;
    }

    /**
     * Turns term indexes into their nodes; an index whose concept has no node puts null into the
     * set, since HashMap.get returns null.
     */
    private static Set<FLogicConceptHierarchy.Node> nodesOf(HashMap<Integer,Term> terms, HashMap<Term,LogicConceptNode> nodesByConcept, int[] x) {
        HashSet<FLogicConceptHierarchy.Node> resultSet = new HashSet<FLogicConceptHierarchy.Node>(x.length);
        for (int i : x) {
            resultSet.add(nodesByConcept.get(terms.get(i)));
        }
        return resultSet;
    }

    public FLogicConceptHierarchy.Node getNodeFor(Term concept) {
        return nodesByConcept.get(concept);
    }

    public CollabOntology getOntology() {
        return ontology;
    }

    public Set<Term> getRootConcepts() {
        return Collections.<Term>unmodifiableSet(rootConcepts);
    }

    public boolean isModular() {
        return modular;
    }

    // Methods of java.util.Set

    public boolean addNode(FLogicConceptHierarchy.Node node) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends FLogicConceptHierarchy.Node> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Object o) {
        // The node classes here do not override equals, so membership is decided by identity
        // against the map's values.
        return nodesByConcept.containsValue(o);
    }

    public boolean containsAll(Collection<?> c) {
        return nodesByConcept.values().containsAll(c);
    }

    public boolean isEmpty() {
        return nodesByConcept.isEmpty();
    }

    public Iterator<FLogicConceptHierarchy.Node> iterator() {
        // The cast goes through the raw Iterator type, because an iterator over LogicConceptNode
        // values is not assignable to one over the Node interface.
        return (Iterator<FLogicConceptHierarchy.Node>)(Iterator)nodesByConcept.values().iterator();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return nodesByConcept.size();
    }

    public Object[] toArray() {
        return nodesByConcept.values().toArray();
    }

    public <T> T[] toArray(T[] a) {
        return nodesByConcept.values().toArray(a);
    }

    public boolean add(FLogicConceptHierarchy.Node o) {
        // Delegates to addNode, so it throws as well.
        return addNode(o);
    }
}
