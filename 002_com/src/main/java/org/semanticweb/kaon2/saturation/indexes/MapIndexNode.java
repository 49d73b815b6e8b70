/*
 * Inner index node mapping integer symbol ids to children wrapped in LazyIndexNode. copy builds a
 * new map whose entries point to the same child nodes but are marked lazy, so it costs one map and
 * no subtree. removeChild and getOrCreateChild materialize a child before handing it out, which is
 * the path that writers use, while getChild returns the node as is for reading. Entries are stored
 * only in leaf nodes, so add and remove throw here.
 */
package org.semanticweb.kaon2.saturation.indexes;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.saturation.Position;

/**
 * Non-leaf-level node in an index.
 */
public class MapIndexNode<F> extends IndexNode<F> {
    protected Map<Integer, LazyIndexNode<F>> children;

    private static final String[] messages;
    static {
        final String[] res = new String[2];
        
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 29; break;
                case 1: key = 32; break;
                case 2: key = 38; break;
                case 3: key = 92; break;
                default: key = 43; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        res[0] = new String(chars).intern();
        
        chars = ""
                .toCharArray();
        i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 29; break;
                case 1: key = 32; break;
                case 2: key = 38; break;
                case 3: key = 92; break;
                default: key = 43; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        res[1] = new String(chars).intern();
        
        messages = res;
    }
    
    public MapIndexNode() {
        super();
        children = new HashMap<Integer,LazyIndexNode<F>>(); 
    }

    @Override
    public IndexNode<F> getChild(int i) {
        // A lazy child is returned still shared, so callers must only read it.
        LazyIndexNode<F> e = children.get(new Integer(i));
        return e == null ? null : e.node;
    }
    
    @Override
    public IndexNode<F> removeChild(int i) {
        // A missing child gives null, which NestedIndex.remove treats as entry not found.
        LazyIndexNode<F> e = children.get(new Integer(i));
        if (e == null)
        	return null;

        // Materializing lets the caller change the child without altering a node it shares with
        // another index.
        e.materialize();
        return e.node;
    }

    @Override
    public IndexNode<F> getOrCreateChild(int i, boolean l) {
        Integer key = new Integer(i);
        LazyIndexNode<F> n = children.get(key);
        // The flag l picks a leaf ListIndexNode for the last level and an inner node otherwise.
        if (n == null) {
            IndexNode<F> n1;
            if (l) {
                n1 = new ListIndexNode<F>();
            	if (NestedIndex.debugFlag)
            		n1 = new MapIndexNode<F>();
            }
            else
                n1 = new MapIndexNode<F>();
            // A newly created child belongs to this node alone, so it starts not lazy.
            n = new LazyIndexNode<F>(false, n1);
            children.put(key, n);
        }
        // An existing child may be shared after copy, so it is copied before the caller writes to
        // it. The copy is one level deep; that child's own children become lazy in turn.
        n.materialize();
        return n.node;
    }

    @Override
    public void add(Position p, int i, F f) {
    	throw new UnsupportedOperationException(messages[1]);
    }

    @Override
    public boolean remove(Position p, int i, F f) {
    	throw new UnsupportedOperationException(messages[0]);
	}
    
    @Override
    public IndexIterator<F> iterator() {
        return new MapIndexIterator<F>(this);
    }

    @Override
    public IndexNode<F> copy() {
        boolean flag = NestedIndex.debugFlag;
        MapIndexNode<F> res = new MapIndexNode<F>();
        for (Map.Entry<Integer, LazyIndexNode<F>> entry : children.entrySet()) {
            LazyIndexNode<F> n = entry.getValue();
            // The copy's entries point to the source's child nodes but are marked lazy, so a write
            // through the copy first copies that child.
            res.children.put(entry.getKey(), new LazyIndexNode<F>(true, n.node));
            if (flag)
            	break;
        }
        return res;
    }
}
