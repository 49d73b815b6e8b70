/*
 * Keeps equalities between values: addFact queues pairs in a two-column tuple table, and
 * collectMerges turns the queued pairs into union-find links, reporting the representative that
 * lost each merge. The ObjectHashIndex maps a value to its union-find position. find and rewrite
 * use both structures to map a value to the root element of its class, and ValueCursor reads the
 * same index and union-find to enumerate a class.
 */
package org.semanticweb.kaon2.datalog.equality;

import java.util.Collection;

import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * An equality store that collects equated pairs in a {@link TupleTable},
 * merges them into equivalence classes and rewrites values to the
 * representatives of their classes.
 */
public class EqualityStore {

    protected final TupleTable facts;
    /**
     * Scratch row shared by addFact and collectMerges.
     */
    protected final Object[] pair;
    protected final UnionFind unionFind;
    protected final ObjectHashIndex index;

    public EqualityStore() {
        this.facts=new TupleTable(2);
        this.pair=new Object[2];
        this.unionFind=new UnionFind();
        this.index=new ObjectHashIndex(this.unionFind);
    }

    public void clear() {
        facts.initialize();
        pair[0]=null;
        pair[1]=null;
        unionFind.clear();
        index.clear();
    }

    /**
     * A value never seen in a pair is its own representative and is returned unchanged.
     */
    public Object find(Object instance) {
        int instanceIndex=index.find(instance);
        if (instanceIndex==-1)
            return instance;
        int rootIndex=unionFind.getRoot(instanceIndex);
        return unionFind.getElement(rootIndex);
    }

    public void addFact(Object value1,Object value2) {
        pair[0]=value1;
        pair[1]=value2;
        facts.appendRow(pair);
    }

    public void collectMerges(Collection<Object> merges) {
        int rowCount;
        merges.clear();
        rowCount=facts.getRowCount();
        for (int row=0;row<rowCount;row++) {
            facts.readRow(row,pair);
            collectMerge(pair[0],pair[1],merges);
        }
        // The table is initialized only after every row has been read into pair.
        facts.initialize();
    }

    /**
     * If the first side's representative is a MergeableMarker, the first class joins the second;
     * in every other case the second class joins the first. For the pair (a,b) with neither side a
     * marker, b's class is appended to a's, a stays the root and b is added to merges.
     */
    protected void collectMerge(Object value1,Object value2,Collection<Object> merges) {
        int value1Index=index.getOrAdd(value1);
        int value2Index=index.getOrAdd(value2);
        int value1Root=unionFind.getRoot(value1Index);
        int value2Root=unionFind.getRoot(value2Index);
        if (value1Root!=value2Root) {
            Object value1Merged=unionFind.getElement(value1Root);
            Object value2Merged=unionFind.getElement(value2Root);
            if (value1Merged instanceof MergeableMarker) {
                unionFind.link(value2Root,value1Root);
                merges.add(value1Merged);
            } else {
                unionFind.link(value1Root,value2Root);
                merges.add(value2Merged);
            }
        }
    }

    /**
     * Walks the first count slots from the last down to the first, replacing each by its
     * representative. Returns true if any slot now holds a different object by identity.
     */
    public boolean rewrite(Object[] tuple,int count) {
        boolean result=false;
        for (int index=count-1;index>=0;index--) {
            Object original=tuple[index];
            Object rewritten=find(original);
            tuple[index]=rewritten;
            if (original!=rewritten)
                result=true;
        }
        return result;
    }

    public ValueCursor newCursor() {
        return new ValueCursor(this);
    }

}
