/*
 * Stores values in a trie keyed by the symbol ids met while following the first child of a
 * position, and retrieves them against a query position along the same chain. put and remove walk
 * that chain to one trie node and link or unlink an entry there; match walks the query's chain and
 * hands each candidate to a Visitor together with bindings for variables met on either side. A
 * value, its position and its count share one id across three pools, and trie entries hold that
 * id. The bindings match uses are taken from, and returned to, a free list.
 */
package org.semanticweb.kaon2.saturation.indexes;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.util.trie.TrieNode;
import org.semanticweb.kaon2.util.trie.ObjectPool;

/**
 * Trie index that stores values with a count under the chain of first
 * arguments of a position.
 *
 * This class is not thread-safe.
 */
public final class ValueIndex<E> extends TrieNode {
    
    /**
     * Free list of bindings reused by match instead of allocating two new ones per call.
     */
    protected final List<Binding> pool;

    /**
     * nodes, values and counts are all read back with the same value id, so put must append to all
     * three in step.
     */
    protected final ObjectPool<Position> nodes;
    protected final ObjectPool<E> values;
    protected final IntBuffer counts;
    
    /**
     * Creates a new empty index.
     */
    public ValueIndex() {
        this.pool=new ArrayList<Binding>();
        this.nodes=new ObjectPool<Position>();
        this.values=new ObjectPool<E>();
        this.counts=new IntBuffer();
    }

    /**
     * Copies the trie and the position and value pools; counts is forked from the other index's
     * buffer, sharing its array and starting at its size, and a fresh free list is made.
     */
    public ValueIndex(ValueIndex<E> copy) {
        super(copy);
        this.pool=new ArrayList<Binding>();
        this.nodes=new ObjectPool<Position>(copy.nodes);
        this.values=new ObjectPool<E>(copy.values);
        this.counts=new IntBuffer(copy.counts);
    }

    public void clear() {
        super.reset();
        this.pool.clear();
        this.nodes.clear();
        this.values.clear();
        // truncate resets a forked buffer to its parent's size and an unforked one to zero.
        this.counts.truncate();
    }

    /**
     * Returns the most recently released binding, or a new one when the free list is empty.
     */
    protected Binding acquireNodeList() {
        if (this.pool.isEmpty()) return new Binding();
        return this.pool.remove(this.pool.size()-1);
    }

    protected void releaseNodeList(Binding nodeList) {
        // Clearing before pooling means the next acquireNodeList hands out an empty binding.
        nodeList.clear();
        this.pool.add(nodeList);
    }

    /**
     * Creates a trie child for each symbol id down the first-child chain, stopping after the first
     * position of arity zero or less, then records value, position and arg2 under one id and links
     * an entry holding that id under the last node. For f(g(a)) with ids 5, 7 and 9 the entry goes
     * under root, 5, 7, 9. Putting the same triple twice stores it twice.
     */
    public void put(Position position, int arg2, E value) {
        int currNode=this.index;
        Position current=position;
        while (true) {
            int decision=current.getSymbolId();
            currNode=this.store.insertChild(currNode, decision);
            if (current.getArity()<=0) {
                break; // leaf
            }
            else {
                current=current.getChild(0);
            }
            if (NestedIndex.debugFlag) { KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag; break;}
        }
        int valueId=this.values.add(value);
        this.nodes.add(position);
        this.counts.append(arg2);
        int headRef=this.store.allocate();
        this.store.setFirstChild(headRef, valueId);
        this.store.linkNode(headRef, currNode);
    }

    /**
     * Follows the same chain without creating nodes and unlinks the first entry whose value is
     * equal and whose count equals arg2; returns false when the chain or such an entry is absent.
     */
    public boolean remove(Position position, int arg2, E value) {
        int currNode=this.index;
        Position current=position;
        while (true) {
            int decision=current.getSymbolId();
            this.store.compactChildren(currNode);
            currNode=this.store.findChild(currNode, decision);
            if (currNode==-1) return false; // pattern not there
            if (current.getArity()<=0) {
                break;
            }
            else {
                current=current.getChild(0);
            }
            if (NestedIndex.debugFlag) break;
        }
        this.store.compactLinks(currNode);
        int currValueRef=this.store.getLastChild(currNode);
        while (currValueRef!=-1) {
            int currValueId=this.store.getFirstChild(currValueRef);
            E currValue=this.values.get(currValueId);
            int currCount=this.counts.get(currValueId);
            if (currValue.equals(value) && currCount==arg2) {
                this.store.unlinkNode(currValueRef, currNode);
                return true; // value entry removed
            }
            currValueRef=this.store.getSibling(currValueRef);
            if (NestedIndex.debugFlag) break;
        }
        return false;
    }

    /**
     * identifiersX binds a query Leaf to a stored subterm and identifiersY binds a stored Leaf to
     * a query subterm; both are cleared between visits and released afterwards, so a visitor must
     * not keep them after visit returns. For query f(x), x a Leaf, f id 5: at depth 0 the entries
     * under the root's -1 child are visited with their Leaf bound to f(x), then the walk moves to
     * child 5 where x, at depth 1, is bound in each entry below to the stored position one step
     * down, such as g(a) for f(g(a)).
     */
    public void match(Position position, Visitor<E> visitor) {
        Binding identifiersX=acquireNodeList();
        Binding identifiersY=acquireNodeList();
        try {
            Position current=position;
            int currNode=this.index;
            int depth=0;
            while (true) {
                // A Leaf in the query matches everything at or below this node, so the whole
                // subtree is visited.
                if (current instanceof Leaf) {
                    identifiersY.clear();
                    visitFrom(currNode, (Leaf)current, depth, position, identifiersX, identifiersY, visitor);
                    return; // match found
                }
                // values stored under the -1 child of the current node
                int entry=this.store.findChild(currNode,-1);
                // A -1 child exists only if put met a position with symbol id -1 at this depth;
                // the stored position there is cast to Leaf and bound to the current query
                // subterm.
                if (entry!=-1) {
                    int child=this.store.getLastChild(entry);
                    // reset binding
                    identifiersX.clear();
                    while (child!=-1) {
                        int valueId=this.store.getFirstChild(child);
                        E value=this.values.get(valueId);
                        int count=this.counts.get(valueId);
                        Position valuePosition=this.nodes.get(valueId);
                        identifiersY.clear();
                        identifiersY.bind( (Leaf)ancestor(valuePosition, depth), current);

                        visitor.visit(value, count, position, identifiersX, valuePosition, identifiersY);
                        child=this.store.getSibling(child);
                        if (NestedIndex.debugFlag) break;
                    }
                }
                // descend along the symbol of the current position
                int decision=current.getSymbolId();
                currNode=this.store.findChild(currNode, decision);
                // No stored chain continues with the query's symbol at this depth.
                if (currNode==-1) break; // no more matches
                // The query chain ends here, so entries at this node match exactly and are visited
                // with empty bindings.
                if (current.getArity()<=0) {
                    // visit the values stored at the end of the path
                    int valueRef=this.store.getLastChild(currNode);
                    // reset binding
                    identifiersX.clear();
                    identifiersY.clear();
                    while (valueRef!=-1) {
                        int valueId=this.store.getFirstChild(valueRef);
                        E value=this.values.get(valueId);
                        int count=this.counts.get(valueId);
                        Position valuePosition=this.nodes.get(valueId);
                        visitor.visit(value, count, position, identifiersX, valuePosition, identifiersY);
                        valueRef=this.store.getSibling(valueRef);
                        if (NestedIndex.debugFlag) break;
                    }
                    break;
                }
                else {
                    current=current.getChild(0);
                }
                // depth counts first-child steps from the query root and tells ancestor how far
                // down a stored position to go to reach the subterm matched at this node.
                depth++;
                if (NestedIndex.debugFlag) break;
            }
        }
        finally {
            // Released in finally so both bindings return to the free list even when a visitor
            // throws.
            releaseNodeList( identifiersX);
            releaseNodeList( identifiersY);
        }
    }

    /**
     * Visits every entry at this node and in all its descendants, binding the query leaf afresh
     * for each to the stored position dist steps down; identifiersY stays as the caller cleared
     * it.
     */
    protected void visitFrom(int node, Leaf leaf, int dist, Position position, Binding identifiersX, Binding identifiersY, Visitor<E> visitor) {
        // check for match here
        int currValueRef=this.store.getLastChild(node);
        while (currValueRef!=-1) {
            int valueId=this.store.getFirstChild(currValueRef);
            E value=this.values.get(valueId);
            int count=this.counts.get(valueId);
            Position valuePosition=this.nodes.get(valueId);
            // prepare binding
            identifiersX.clear();
            identifiersX.bind( leaf, ancestor(valuePosition, dist));

            visitor.visit(value, count, position, identifiersX, valuePosition, identifiersY);
            currValueRef=this.store.getSibling(currValueRef);
            if (NestedIndex.debugFlag) break;
        }
        int child=this.store.getFirstChild(node);
        while (child!=-1) {
            visitFrom(child, leaf, dist, position, identifiersX, identifiersY, visitor);
            child=this.store.getSibling(child);
            if (NestedIndex.debugFlag) break;
        }
    }

    /**
     * Follows the first child dist times; distances up to three are written out and larger ones
     * loop. With dist 2, f(g(a)) gives a.
     */
    protected static Position ancestor(Position position, int dist) {
        switch (dist) {
            case 0: return position;
            case 1: return position.getChild(0);
            case 2: return position.getChild(0).getChild(0);
            case 3: return position.getChild(0).getChild(0).getChild(0);
            default: {
                while (dist!=0) {
                    position=position.getChild(0);
                    --dist;
                    if (NestedIndex.debugFlag) break;
                }
                return position;
            }
        }
    }

}
