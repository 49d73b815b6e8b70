/*
 * Rebuilds an OWL class subsumption hierarchy from its transport form. The constructor unmarshals
 * the class table, makes one node per group of equivalent classes, then links nodes to children
 * and parents by class index. Each class of a group maps to the same node, so the Set methods
 * count and iterate distinct nodes. Lookups go straight through the class-to-node map. Mutating
 * Set methods throw UnsupportedOperationException.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

public class SubsumptionHierarchyImpl implements SubsumptionHierarchy {
    /**
     * Maps each class to its node; a node holding equivalent classes A and B appears here twice,
     * once under A and once under B.
     */
    private HashMap<OWLClass,SubsumptionNode> nodesByClass;

    SubsumptionHierarchyImpl(Marshaller m, TSubsumptionHierarchy tHierarchy) {
        List<TSubsumptionHierarchy.TOWLNode> nodes = tHierarchy.getNodes();
        TOWLClass[] tClasses = tHierarchy.getOWLClasses();
        nodesByClass= new HashMap<OWLClass,SubsumptionNode>(nodes.size()*4/3);
        // Transport nodes name classes by position in tClasses, so key i holds the i-th
        // unmarshalled class.
        HashMap<Integer,OWLClass> classes = new HashMap<Integer,OWLClass>(tClasses.length*4/3);
        for(int i=0;i<tClasses.length;i++) {
            OWLClass clazz = m.unmarshall(tClasses[i]);
            classes.put(i,clazz);
        }

        for(TSubsumptionHierarchy.TOWLNode tNode : nodes) {
            Set<OWLClass> classSet = classesOf(tNode.getOWLClasses(),classes);
            SubsumptionNode node = new SubsumptionNode(classSet);
            // Registering the node under each of its classes lets any equivalent class find it,
            // and lets the second pass reach it through the first class alone.
            for (OWLClass clazz : classSet)
                nodesByClass.put(clazz,node);
        }

        // Runs after all nodes exist, so child and parent indexes resolve to nodes already built.
        for(TSubsumptionHierarchy.TOWLNode tNode : nodes) {
            OWLClass clazz=classes.get(tNode.getFirstOwlClass());
            SubsumptionNode node = nodesByClass.get(clazz);
            Set<SubsumptionHierarchy.Node> children = nodesOf(classes, nodesByClass, tNode.getChildren());
            if (children.size()!=0) node.setChildNodes(children);
            Set<SubsumptionHierarchy.Node> parents = nodesOf(classes, nodesByClass, tNode.getParents());
            // Nodes without parents or children keep the empty sets that SubsumptionNode starts
            // with.
            if (parents.size()!=0) node.setParentNodes(parents);
        }
    }

    private static Set<SubsumptionHierarchy.Node> nodesOf(HashMap<Integer,OWLClass> classes, HashMap<OWLClass,SubsumptionNode> nodesByClass, int[] x) {
        HashSet<SubsumptionHierarchy.Node> resultSet = new HashSet<SubsumptionHierarchy.Node>(x.length);

        for (int i : x) {
            resultSet.add(nodesByClass.get(classes.get(i)));
        }
        return resultSet;
    }

    /**
     * Resolves class indexes into classes, then builds the set with the library's SetFactory.
     */
    private Set<OWLClass> classesOf(int[] x, HashMap<Integer,OWLClass> classes) {
        OWLClass[] classSet = new OWLClass[x.length];
        for (int i=0;i<classSet.length;i++) {
            classSet[i] = classes.get(x[i]);
        }
        return org.semanticweb.kaon2.util.collections.SetFactory.toSet(classSet);
    }

    /** Each node once, though it stands under each of its equivalent classes. */
    private Set<SubsumptionNode> distinctNodes() {
        return new HashSet<SubsumptionNode>(nodesByClass.values());
    }

    public SubsumptionHierarchy.Node getNodeFor(OWLClass owlClass) {
        return nodesByClass.get(owlClass);
    }

    public SubsumptionHierarchy.Node thingNode() {
        // Looks up the node holding the factory's thing class; HashMap.get gives null when no node
        // was registered for it.
        return getNodeFor(KAON2Manager.factory().thing());
    }

    public SubsumptionHierarchy.Node nothingNode() {
        return getNodeFor(KAON2Manager.factory().nothing());
    }

    // Methods of java.util.Set

    public boolean addNode(SubsumptionHierarchy.Node node) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean addAll(Collection<? extends SubsumptionHierarchy.Node> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public void clear() {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean contains(Object o) {
        // Checking map values answers the same as checking distinct nodes, because duplicate
        // entries do not change membership.
        return nodesByClass.containsValue(o);
    }

    public boolean containsAll(Collection<?> c) {
        return nodesByClass.values().containsAll(c);
    }

    public boolean isEmpty() {
        // The map is empty only when no node was registered under any class.
        return nodesByClass.isEmpty();
    }

    public Iterator<SubsumptionHierarchy.Node> iterator() {
        return (Iterator<SubsumptionHierarchy.Node>)(Iterator)distinctNodes().iterator();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    public int size() {
        // Counts distinct nodes: node {A,B} plus node {C} gives size 2, though the map has 3
        // entries.
        return distinctNodes().size();
    }

    public Object[] toArray() {
        return distinctNodes().toArray();
    }

    public <T> T[] toArray(T[] a) {
        return distinctNodes().toArray(a);
    }

    public boolean add(SubsumptionHierarchy.Node o) {
        return addNode(o);
    }

    /**
     * Built once during class initialisation; each unsupported mutator uses it as its exception
     * message.
     */
    private static final String UNSUPPORTED_MESSAGE = decode("");

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // positions 0, 5 and 10 share a key; applying the same function twice gives back the
            // input.
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }

}
