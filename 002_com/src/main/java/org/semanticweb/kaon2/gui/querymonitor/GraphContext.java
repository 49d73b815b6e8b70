/*
 * Holds the shared state for building a query monitor graph: the namespaces used to abbreviate
 * names, the rule engine, a flat list of every node to paint, and an index from keys to nodes.
 * Nodes enter the flat list either through addNode, or through register, which also files them
 * under a key so that later code can find them with lookup. labelFor turns a relation into a
 * display label and marks which source built it: the builtin registry, one of the two delta
 * stores, or another compiler.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.extension.Relation;

public class GraphContext {

    public GraphContext(Namespaces namespaces,BuiltinRegistry store,PredicateIndex ruleEngine,DeltaStore deltaPlus,DeltaStore deltaIntersection) {
        this.namespaces=namespaces;
        this.nodesByKey=new HashMap<Object,NodeLink>();
        this.nodes=new ArrayList<GraphNode>();
        this.store=store;
        this.ruleEngine=ruleEngine;
        this.deltaFirst=deltaPlus;
        this.deltaSecond=deltaIntersection;
    }
    
    public Namespaces getNamespaces() {
        return namespaces;
    }
    
    public PredicateIndex getRuleEngine() {
        return ruleEngine;
    }
    
    /**
     * Several nodes may share one key, and each new node is put at the head of its chain, so
     * lookup yields the newest node first and older ones follow through next.
     */
    public void register(Object key,GraphNode node) {
        NodeLink link=new NodeLink(node,nodesByKey.get(key));
        nodesByKey.put(key,link);
        addNode(node);
    }
    
    /**
     * Returns null when nothing was registered under the key.
     */
    public NodeLink lookup(Object key) {
        return nodesByKey.get(key);
    }
    
    public void addNode(GraphNode node) {
        nodes.add(node);
    }

    public Iterator<GraphNode> nodeIterator() {
        return nodes.iterator();
    }

    public String labelFor(Relation relation) throws KAON2Exception {
        Predicate predicate=relation.getPredicate();
        String label=namespaces.abbreviateAsNamespace(predicate.toString());
        // Both tests compare by identity. The relation gets a bare label only when it is the very
        // matcher the registry returns for its predicate; otherwise its compiler picks one of the
        // three prefixes.
        if (store.findMatcher(predicate)==relation)
            return label;
        else if (relation.getCompiler()==deltaFirst)
            return prefixes[2]+label;
        else if (relation.getCompiler()==deltaSecond)
            return prefixes[0]+label;
        else
            return prefixes[1]+label;
    }

    protected final Namespaces namespaces;
    
    protected final PredicateIndex ruleEngine;
    
    protected final Map<Object,NodeLink> nodesByKey;
    
    protected final List<GraphNode> nodes;

    protected final BuiltinRegistry store;

    protected DeltaStore deltaFirst;

    protected DeltaStore deltaSecond;
    
    /**
     * Indexed by labelFor: slot 2 for relations compiled by deltaFirst, slot 0 for deltaSecond,
     * and slot 1 for any other compiler.
     */
    private static final String[] prefixes;
    
    static {
        prefixes=new String[] {
            "",
            "",
            ""
        };  
    }
    
}
