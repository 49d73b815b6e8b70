/*
 * Holds one group of equivalent OWL classes in a subsumption hierarchy, with its direct child and
 * parent nodes. The hierarchy sets those links after every node exists. Ancestors and descendants
 * are computed on demand by a breadth-first walk of the links.
 */
package com.galvaro.collab.client;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

class SubsumptionNode implements SubsumptionHierarchy.Node {
    private Set<OWLClass> owlClasses;
    private Set<SubsumptionHierarchy.Node> childNodes;
    private Set<SubsumptionHierarchy.Node> parentNodes;

    protected SubsumptionNode(Collection<OWLClass> owlClasses) {
        this.owlClasses=org.semanticweb.kaon2.util.collections.SetFactory.toSet(owlClasses);
        // Top and bottom nodes keep these empty sets unless a setter replaces them.
        this.childNodes=Collections.emptySet();
        this.parentNodes=Collections.emptySet();
    }

    protected void setChildNodes(Set<SubsumptionHierarchy.Node> childNodes) {
        this.childNodes=org.semanticweb.kaon2.util.collections.SetFactory.toSet(childNodes);
    }

    protected void setParentNodes(Set<SubsumptionHierarchy.Node> parentNodes) {
        this.parentNodes=org.semanticweb.kaon2.util.collections.SetFactory.toSet(parentNodes);
    }

    public Set<SubsumptionHierarchy.Node> getChildNodes() {
        return childNodes;
    }

    public Set<OWLClass> getOWLClasses() {
        return owlClasses;
    }

    public Set<SubsumptionHierarchy.Node> getParentNodes() {
        return parentNodes;
    }

    public Set<SubsumptionHierarchy.Node> getAncestorNodes() {
        // The queue starts at this node; each parent not yet visited is added and queued, so a
        // node reached by two paths is walked once. Example: with C under B under A, C's ancestors
        // are B and A.
        LinkedList<SubsumptionHierarchy.Node> junction=new LinkedList<SubsumptionHierarchy.Node>();
        junction.add(this);
        HashSet<SubsumptionHierarchy.Node> visited = new HashSet<SubsumptionHierarchy.Node>();
        while (!junction.isEmpty()) {
            SubsumptionHierarchy.Node crt = junction.remove(0);
            for (SubsumptionHierarchy.Node node : crt.getParentNodes()) {
                if (visited.add(node)) junction.add(node);
            }
        }
        return visited;
    }

    public Set<SubsumptionHierarchy.Node> getDescendantNodes() {
        // Mirror of getAncestorNodes over child links; the start node is included only when a link
        // cycle leads back to it.
        LinkedList<SubsumptionHierarchy.Node> junction=new LinkedList<SubsumptionHierarchy.Node>();
        junction.add(this);
        HashSet<SubsumptionHierarchy.Node> visited = new HashSet<SubsumptionHierarchy.Node>();
        while (!junction.isEmpty()) {
            SubsumptionHierarchy.Node crt = junction.remove(0);
            for (SubsumptionHierarchy.Node node : crt.getChildNodes()) {
                if (visited.add(node)) junction.add(node);
            }
        }
        return visited;
    }

    public String toString() {
        // Uses whichever class the set's iterator yields first; an empty class set makes next()
        // throw NoSuchElementException.
        return owlClasses.iterator().next().toString();
    }
}
