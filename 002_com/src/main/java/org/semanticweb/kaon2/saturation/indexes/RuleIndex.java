/*
 * Indexes clauses in a trie keyed by signed symbol ids taken from their literals, so that clauses
 * which may subsume a query, or which the query may subsume, are found without testing every
 * stored clause. computePaths fills a SortedIntSet for a clause; insertPath and removePath must be
 * given the set computed for the same clause, since both descend the trie by its entries in order.
 * findMatch returns a stored clause that subsumes the query, and collectAll gathers stored clauses
 * the query subsumes. A stored clause sits in the rules pool and is reached through a list entry
 * whose first-child slot holds its pool id.
 */
package org.semanticweb.kaon2.saturation.indexes;

import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.MatchKind;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.util.trie.TrieNode;
import org.semanticweb.kaon2.util.trie.ObjectPool;

/**
 * This class is not thread-safe.
 */
public final class RuleIndex extends TrieNode {

    /**
     * Pool of stored clauses; the trie's list entries hold pool ids, not the clauses themselves.
     */
    protected final ObjectPool<Clause> rules;

    /**
     * A single binding handed as the mapper to every subsumption test made by this index.
     */
    protected final Binding root;

    /**
     * Creates a new empty index.
     */
    public RuleIndex() {
        this.rules=new ObjectPool<Clause>();
        this.root=new Binding();
    }

    /**
     * Copies the trie and the clause pool from another index; the binding is created new rather
     * than taken from the copy.
     */
    public RuleIndex(RuleIndex copy) {
        super(copy);
        this.rules=new ObjectPool<Clause>(copy.rules);
        this.root=new Binding();
    }

    /**
     * Resets the trie, the pool and the binding together so that list entries and the pool ids
     * they hold stay consistent.
     */
    public void clear() {
        super.reset();
        this.rules.clear();
        this.root.clear();
    }

    /**
     * Creates an empty path buffer.
     */
    public SortedIntSet newPathBuffer() {
        return new SortedIntSet();
    }

    public void computePaths(Clause axiom, SortedIntSet paths) {
        // The set is cleared first, so a reused buffer holds only this clause's keys.
        paths.clear();
        for (int i=0; i<axiom.getLiteralCount(); i++) {
            Argument argument=axiom.getLiteral(i);
            // Negative literals negate every symbol id added by appendPath, so the same symbol in
            // a positive and a negative literal gives two different keys.
            int sign=(argument.isPositive() ? 1 : -1);
            if (argument.isConstantRight()) {
                Position p1=argument.getLeftTerm();
                if (p1.getArity()==2) {
                    // The binary symbol itself is inserted without the sign; only the chains below
                    // its two arguments carry the literal's polarity.
                    paths.insert(p1.getSymbolId());

                    Position p2=p1.getChild(0);
                    appendPath(p2, paths, sign);
                    Position p3=p1.getChild(1);
                    appendPath(p3, paths, sign);

                    if (NestedIndex.debugFlag) appendPath(p1, paths, sign);
                }
                else {
                    // With a constant on the right and a left term of any other arity, only the
                    // left term's chain is added; the constant adds no key.
                    appendPath(p1, paths, sign);
                }
                if (NestedIndex.debugFlag) {
                    appendPath(argument.getLeftTerm(), paths, sign);
                    appendPath(argument.getRightTerm(), paths, sign);
                }
            }
            else {
                // Without a constant on the right, both terms contribute their chains.
                appendPath(argument.getLeftTerm(), paths, sign);
                appendPath(argument.getRightTerm(), paths, sign);
            }
            if (NestedIndex.debugFlag) break;
        }
    }

    /**
     * Adds the symbol ids met while following first children from the given position, each
     * multiplied by sign, until a Leaf is reached or a position of arity zero has been added. For
     * f(g(x)) with f=5, g=7, x a Leaf and sign -1, it inserts -5 and -7 and stops at x; a Leaf
     * passed directly adds nothing.
     */
    protected void appendPath(Position position, SortedIntSet paths, int sign) {
        Position current=position;
        while (!(current instanceof Leaf)) {
            paths.insert(current.getSymbolId()*sign);
            if (current.getArity()==0) {
                break;
            }
            else {
                current=current.getChild(0);
            }
            if (NestedIndex.debugFlag) break;
        }
    }

    /**
     * Descends from the trie root, creating a child for each path entry in order, then adds the
     * clause to the pool and links a newly allocated list entry holding its pool id under the last
     * node. Each call adds a new entry, so inserting the same clause twice stores it twice, and an
     * empty path puts it at the root.
     */
    public void insertPath(Clause axiom, SortedIntSet paths) {
        int currNode=this.index;
        for (int i=0; i<paths.size; i++) {
            int decision=paths.entries[i];
            currNode=this.store.insertChild(currNode, decision);
            if (NestedIndex.debugFlag) break;
        }

        int entry=this.rules.add(axiom);
        int newListEntry=this.store.allocate();
        this.store.setFirstChild(newListEntry, entry);
        this.store.linkNode(newListEntry, currNode);
    }

    /**
     * Follows the same path without creating nodes and unlinks the first list entry whose clause
     * equals the given one, returning quietly when a path node or a matching entry is missing;
     * children and links are compacted before they are searched.
     */
    public void removePath(Clause axiom, SortedIntSet paths) {
        int currNode=this.index;
        for (int i=0; i<paths.size; i++) {
            int decision=paths.entries[i];
            this.store.compactChildren(currNode);
            currNode=this.store.findChild(currNode, decision);
            if (currNode==-1) return; // path not present
            if (NestedIndex.debugFlag) break;
        }

        this.store.compactLinks(currNode);
        int currList=this.store.getLastChild(currNode);
        while (currList!=-1) {
            int currEntry=this.store.getFirstChild(currList);
            if (axiom.equals(this.rules.get(currEntry))) {
                this.store.unlinkNode(currList, currNode);
                return; // list entry removed
            }
            currList=this.store.getSibling(currList);
            if (NestedIndex.debugFlag) break;
        }
    }

    public Clause findMatch(Context liftedContext, Clause axiom, SortedIntSet path) {
        // Starts at the root with the whole path and the shared binding; null means no stored
        // clause subsumes the query.
        return findMatchFrom(liftedContext, this.root, axiom, this.index, path ,0);
    }

    /**
     * Clauses listed at this node are tested before any child, so a clause stored on a shorter
     * path is returned ahead of deeper ones. A child is entered only when its key equals a path
     * entry at or after from, so a stored path must be a subsequence of the query path to be
     * reached.
     */
    protected Clause findMatchFrom(Context liftedContext, Binding rootIdMapper, Clause axiom, int node, SortedIntSet path,int from) {
        Clause match=findMatchAt(liftedContext, rootIdMapper, axiom, node);
        if (match!=null) return match;

        // walk the children and the path together, descending on equal labels
        int child=this.store.getFirstChild(node);
        while (child!=-1 && from<path.size) {
            int decision=this.store.getKey(child);
            int symbol=path.entries[from];
            // Child keys and path entries are walked as two ordered sequences: a key below the
            // current entry skips that entry, a key above it moves to the next sibling, and the
            // walk ends when either sequence runs out.
            if (decision<symbol) {
                from++;
            } else if (decision==symbol) {
                match=findMatchFrom(liftedContext, rootIdMapper, axiom, child, path, from+1);
                if (match!=null) return match;
                child=this.store.getSibling(child);
            } else {
                child=this.store.getSibling(child);
            }
            if (NestedIndex.debugFlag) break;
        }
        return null;
    }

    /**
     * Tests each clause listed at this node as the subsumer of the query and returns the first
     * PROPER or NON_PROPER result; any other MatchKind moves on to the next entry.
     */
    protected Clause findMatchAt(Context liftedContext, Binding rootIdMapper, Clause axiom, int node) {
        int entry=this.store.getLastChild(node);
        while (entry!=-1) {
            int axiomId=this.store.getFirstChild(entry);
            Clause other=this.rules.get(axiomId);
            MatchKind kind=other.subsumes( liftedContext, axiom, rootIdMapper);
            if (kind==MatchKind.PROPER || kind==MatchKind.NON_PROPER) return other;
            entry=this.store.getSibling(entry);
            if (NestedIndex.debugFlag) break;
        }
        return null;
    }

    // collection methods

    public void collectAll(Context liftedContext, Clause axiom, SortedIntSet path, List<Clause> results, boolean properOnly) {
        // Appends to results each stored clause the query subsumes, without clearing the list
        // first; with properOnly set, NON_PROPER matches are left out.
        collectFrom(liftedContext, this.root, axiom, path, results, properOnly,this.index,0);
    }

    /**
     * Once every path entry has been matched, the whole subtree below the node is collected.
     * Before that, a child keyed above the next entry may still hold it deeper and is searched
     * with the same from, an equal key consumes the entry and ends the sibling scan, and a lower
     * key ends the scan at once.
     */
    protected void collectFrom(Context liftedContext, Binding rootIdMapper, Clause axiom, SortedIntSet path, List<Clause> results, boolean properOnly, int node, int from) {
        if (from>=path.size) {
            collectAt(liftedContext, rootIdMapper, axiom, results, properOnly, node);
            if (!NestedIndex.debugFlag) return;
        }

        int symbol=path.entries[from];
        int child=this.store.getFirstChild(node);
        while (child!=-1) {
            int decision=this.store.getKey(child);
            if (decision>symbol) {
                collectFrom(liftedContext, rootIdMapper, axiom, path, results, properOnly, child, from);
                child=this.store.getSibling(child);
            } else if (decision==symbol) {
                collectFrom(liftedContext, rootIdMapper, axiom, path, results, properOnly, child, from+1);
                return;
            } else {
                return;
            }
            if (NestedIndex.debugFlag) break;
        }
    }

    /**
     * Collects the clauses listed at this node and then, recursively, at every descendant.
     */
    protected void collectAt(Context axiomWiseLiftedContext, Binding rootIdMapper, Clause axiom, List<Clause> results, boolean properOnly, int node) {
        collectUnder(axiomWiseLiftedContext, rootIdMapper, axiom, results, properOnly, node);
        int child=this.store.getFirstChild(node);
        while (child!=-1) {
            collectAt(axiomWiseLiftedContext, rootIdMapper, axiom, results, properOnly, child);
            child=this.store.getSibling(child);
            if (NestedIndex.debugFlag) break;
        }
    }

    protected void collectUnder(Context axiomWiseLiftedContext, Binding rootIdMapper, Clause axiom, List<Clause> results, boolean properOnly, int node) {
        int entry=this.store.getLastChild(node);
        while (entry!=-1) {
            int axiomId=this.store.getFirstChild(entry);
            Clause other=this.rules.get(axiomId);
            // Here the query is the subsumer and the stored clause the candidate, the reverse of
            // the test in findMatchAt.
            MatchKind kind=axiom.subsumes( axiomWiseLiftedContext, other, rootIdMapper);
            if ((kind==MatchKind.PROPER) || (!properOnly && kind==MatchKind.NON_PROPER)) results.add(other);
            entry=this.store.getSibling(entry);
            if (NestedIndex.debugFlag) break;
        }
    }

}
