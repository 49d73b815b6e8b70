package com.galvaro.ontostudio.datamodel.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Helper class for the easy comparing of two collections
 *
 * @param <E>
 */
public class Intersector<E> {

    private Collection<E> _set1;
    private Collection<E> _set2;

    private Set<E> _intersec;
    private Set<E> _rest1;
    private Set<E> _rest2;
    boolean _computed = false;

    /**
     * The inputs are copied into HashSets, so duplicates collapse and computeSets never changes
     * the caller's collections.
     */
    public Intersector(Collection<E> set1, Collection<E> set2) {
        _set1 = new HashSet<E>(set1);
        _set2 = new HashSet<E>(set2);
    }

    /**
     * A null array leaves its collection null, and the getters then return null. The Vectors keep
     * duplicates: {a,a} against {a} gives intersection {a} and first rest {a}.
     */
    public Intersector(E[] set1, E[] set2) {
        if (set1 != null) {
            _set1 = new Vector<E>(set1.length);
            for (int i = 0; i < set1.length; i++)
                _set1.add(set1[i]);
        }
        if (set2 != null) {
            _set2 = new Vector<E>(set2.length);
            for (int i = 0; i < set2.length; i++)
                _set2.add(set2[i]);
        }
    }

    /**
     * Returns the intersection from the two compared sets<br/>
     * Returns <code>null</code> if some part of the arguments is
     * <code>null</code>
     * 
     * @return collection of common entries
     */
    public Collection<E> getIntersection() {
        if (!_computed)
            computeSets();
        return _intersec;
    }

    /**
     * Returns the first rest from the two compared sets<br/>
     * Returns <code>null</code> if the first compared set is
     * <code>null</code>
     * 
     * @return collection of different entries from the first compared set
     */
    public Collection<E> getFirstRest() {
        if (!_computed)
            computeSets();
        return _rest1;
    }

    /**
     * Returns the second rest from the two compared sets<br/>
     * Returns <code>null</code> if the second compared set is
     * <code>null</code>
     * 
     * @return collection of different entries from the second compared set
     */
    public Collection<E> getSecondRest() {
        if (!_computed)
            computeSets();
        return _rest2;
    }

    /**
     * Intersect the compared entries and compute their first and second rest
     */
    private void computeSets() {
        // The results are computed once, on first access, and cached for all getters.
        _computed = true;
        // initialise all sets
        _intersec = (_set1 != null && _set2 != null) ? new HashSet<E>() : null;
        _rest1 = (_set1 != null) ? new HashSet<E>() : null;
        _rest2 = (_set2 != null) ? new HashSet<E>() : null;

        if (_intersec != null) {
            // Each match is removed from _set2, so after this loop _set2 holds only the second
            // rest. Because this consumes _set2, the computation must never run twice.
            Iterator<E> iterator1 = _set1.iterator();
            while (iterator1.hasNext()) {
                E element = iterator1.next();
                // can remove because we do not want to check the same element
                // twice
                if (_set2.remove(element))
                    _intersec.add(element);
                else
                    _rest1.add(element);
            }
            Iterator<E> iterator2 = _set2.iterator();
            while (iterator2.hasNext())
                _rest2.add(iterator2.next());
        } else {
            // With one side null there is nothing to match, so each non-null side is entirely its
            // own rest.
            if (_rest1 != null)
                _rest1.addAll(_set1);
            if (_rest2 != null)
                _rest2.addAll(_set2);
        }
    }

    /**
     * Compares both compared sets<br/>
     * Returns <code>false</code> every time when one of the sets is
     * <code>null</code><br/>
     * Do not confuse this with getIntersection()
     */
    public boolean isEqual() {
        if (!_computed)
            computeSets();
        // True only when both inputs are non-null and every element matched. {a,b} and {b,a} are
        // equal; {a} and {a,b} are not.
        return (_rest1 != null && _rest2 != null) ? _rest1.size() == 0
                && _rest2.size() == 0 : false;
    }

}
