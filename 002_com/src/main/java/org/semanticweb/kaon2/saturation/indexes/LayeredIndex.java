package org.semanticweb.kaon2.saturation.indexes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.kaon2.util.Cast;

/**
 * <p>
 * Layered index.
 * </p>
 */
public final class LayeredIndex<E> {
    /**
     * Parent index.
     */
    protected LayeredIndex<E> parent;

    /**
     * The mapping contains the materialized entries of the lookup table
     * together with a flag for indicating that the entry is a copy of the
     * parent&rsquo;s corresponding entry and needs to be cloned on update.
     */
    protected Map<Integer,CopyOnWriteRef<E>> map;

    /**
     * Copy-on-write flag of the map.
     */
    protected boolean copied;

    /**
     * <p>
     * Create a root (non-layered) index.
     * </p>
     */
    public LayeredIndex() {
        parent = null;
        map = new HashMap<Integer,CopyOnWriteRef<E>>();
        copied = false;
    }

    /**
     * <p>
     * Create a layer.
     * </p>
     *
     * @param p the parent index.
     */
    public LayeredIndex(LayeredIndex<E> p) {
        parent = p;
        map = p.map;
        copied = true;
    }

    /**
     * <p>
     * Add a constant mapping.
     * </p>
     *
     * @param symbol the symbol ID of the constant.
     * @param term the (variant) term of the constant.
     */
    public void add(int symbol, E term) {
        // Materialize the map.
        copyOnWrite();
        // Locate the slot in which to add the mapping.
        Integer key = new Integer(symbol);
        CopyOnWriteRef<E> ref = map.get(key);
        if (ref == null) {
            ref = new CopyOnWriteRef<E>(false, new NodeList<E>());
            map.put(key, ref);
        }
        // Materialize the slot.            
        ref.ensureCopied();
        // Finally, add the mapping.
        ref.list.add(term);
    }
    
    public boolean remove(int symbol, E term) {
        // Materialize the map.
        copyOnWrite();
        // Locate the slot from which to remove the mapping.
        Integer key = new Integer(symbol);
        CopyOnWriteRef<E> ref = map.get(key);
        if (ref == null) return false;
        
        // Materialize the slot
        ref.ensureCopied();
        
        // remove the mapping
        return ref.list.remove(term);
    }

    public Iterator<E> iterator(int symbol) {
        CopyOnWriteRef<E> entry = map.get(new Integer(symbol));
        if (entry != null)
            return new NodeIterator<E>(entry.list);
        return java.util.Collections.<E>emptyList().iterator();
    }

    /**
     * <p>
     * Materialize the layer&rsquo;s mapping.
     * </p>
     */
    protected void copyOnWrite() {
    	boolean flag = NestedIndex.debugFlag;

        if (copied) {
	        // Materialize the map.
            Map<Integer,CopyOnWriteRef<E>> newMap = new HashMap<Integer,CopyOnWriteRef<E>>();
            for (Map.Entry<Integer,CopyOnWriteRef<E>> me : map.entrySet()) {
                CopyOnWriteRef<E> entry = me.getValue();
                newMap.put(me.getKey(), new CopyOnWriteRef<E>(true, entry.list));
                
                if (flag)
                	break;
            }
            map = newMap;
            copied = false;
        }
    }

    /**
     * <p>
     * Restore the original stack-ordered state of the lookup table by
     * switching the reference to parent.
     * </p>
     */
    /**
     * Iterates over the terms stored under the symbol, as clauses of the given type.
     */
    public <T> Iterator<T> getClauses(int symbol) {
        return Cast.cast(iterator(symbol));
    }

    public void reset() {
        if (parent == null) {
            map.clear();
            copied = false;
            if (!NestedIndex.debugFlag)
            	return;
        }
        map = parent.map;
        copied = true;
    }
}
