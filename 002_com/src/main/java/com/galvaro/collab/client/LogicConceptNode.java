/*
 * Holds one concept of an F-Logic hierarchy with its modules and its direct child and parent
 * nodes. The hierarchy sets those links after creating every node. The getters return unmodifiable
 * views, and ancestors and descendants are found by walking the links breadth-first.
 */
package com.galvaro.collab.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.logic.Term;

class LogicConceptNode implements FLogicConceptHierarchy.Node {
    private Term concept;
    private Set<FLogicConceptHierarchy.Node> childNodes;
    private Set<FLogicConceptHierarchy.Node> parentNodes;
    private Set<Term> modules;
    
    protected LogicConceptNode(Term concept, Set<Term> modules) {
        this.concept=concept;
        // Leaf and root nodes keep these shared empty sets unless a setter replaces them.
        this.childNodes=Collections.EMPTY_SET;
        this.parentNodes=Collections.EMPTY_SET;
        this.modules=Collections.unmodifiableSet(modules);
    }

    protected void setChildNodes(Set<FLogicConceptHierarchy.Node> childNodes) {
        this.childNodes=Collections.unmodifiableSet(childNodes);
    }

    protected void setParentNodes(Set<FLogicConceptHierarchy.Node> parentNodes) {
        this.parentNodes=Collections.unmodifiableSet(parentNodes);
    }

    public Set<FLogicConceptHierarchy.Node> getChildNodes() {
        return childNodes;
    }

    public Term getConcept() {
        return concept;
    }

    public Set<Term> getModules() {
        return modules;
    }

    public Set<FLogicConceptHierarchy.Node> getParentNodes() {
        return parentNodes;
    }

    public Set<FLogicConceptHierarchy.Node> getAncestorNodes() {
        // Breadth-first walk up the parent links. The visited set both collects the result and
        // stops a node reached by two paths from being queued twice. Example: with D under B and
        // C, both under A, D's ancestors are B, C and A, and A is queued once.
        LinkedList<FLogicConceptHierarchy.Node> junction=new LinkedList<FLogicConceptHierarchy.Node>();
        junction.add(this);
        HashSet<FLogicConceptHierarchy.Node> visited = new HashSet<FLogicConceptHierarchy.Node>();
        while (!junction.isEmpty()) {
            FLogicConceptHierarchy.Node crt = junction.remove(0);
            for (FLogicConceptHierarchy.Node node : crt.getParentNodes()) {
                if (visited.add(node)) junction.add(node);
            }
        }
        return visited;
    }

    public Set<FLogicConceptHierarchy.Node> getDescendantNodes() {
        LinkedList<FLogicConceptHierarchy.Node> junction=new LinkedList<FLogicConceptHierarchy.Node>();
        junction.add(this);
        // Same walk as getAncestorNodes but over child links; the start node ends up in the result
        // only if a link cycle leads back to it.
        HashSet<FLogicConceptHierarchy.Node> visited = new HashSet<FLogicConceptHierarchy.Node>();
        while (!junction.isEmpty()) {
            FLogicConceptHierarchy.Node crt = junction.remove(0);
            for (FLogicConceptHierarchy.Node node : crt.getChildNodes()) {
                if (visited.add(node)) junction.add(node);
            }
        }
        return visited;
    }

    public String toString() {
        return concept.toString();
    }
}
