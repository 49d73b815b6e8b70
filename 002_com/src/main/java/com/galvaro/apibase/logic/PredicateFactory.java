/*
 * Interns predicate symbols in a weak-value map keyed by "name/arity", so equal requests receive
 * one shared symbol. It also keeps three derived sets in atomic references: non-internal symbols,
 * internal symbols and non-CNG symbols. Storing or removing a symbol sets all three references to
 * null. Each getter then calls the synchronized refreshCaches until it reads a non-null set.
 */
package com.galvaro.apibase.logic;

import com.galvaro.extensionalDB.basics.IPredicateFactory;
import com.galvaro.util.collections.WeakValueMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class PredicateFactory implements IPredicateFactory, Serializable {
    private static final long serialVersionUID = 4953035685858850007L;
    
	/** 
	 * A cache of all known PredicateSymbols.
	 */
	private WeakValueMap<String, PredicateSymbol> predicateMap;
	
    /** 
     * A cache of all known predicates.
     */
    private final AtomicReference<Set<PredicateSymbol>> allPredicatesCache;

    /** 
     * A cache of all known internal predicates.
     */
    private final AtomicReference<Set<PredicateSymbol>> internalPredicatesCache;

    /** 
     * A cache of all known non-cng predicates.
     */
    private final AtomicReference<Set<PredicateSymbol>> nonCNGPredicatesCache;

    /**
     * Constructs a new <code>PredicateFactory</code>.
     */
    public PredicateFactory() {
		this.predicateMap = new WeakValueMap<String, PredicateSymbol>();
		this.allPredicatesCache = new AtomicReference<Set<PredicateSymbol>>();
		this.internalPredicatesCache = new AtomicReference<Set<PredicateSymbol>>();
		this.nonCNGPredicatesCache = new AtomicReference<Set<PredicateSymbol>>();
    }

    /**
     * Copies the source's mappings but begins with empty caches, which are built on the first
     * getter call.
     */
    public PredicateFactory(PredicateFactory p) {
    	this();
    	predicateMap.putAll(p.predicateMap);
    }
    
    /**
     * {@inheritDoc}
     */
    public PredicateSymbol predicateSymbol(String name, int arity) {
		// For example, name "p" with arity 2 gives the key "p/2".
		String fullName = name + "/" + arity;
		PredicateSymbol result = predicateMap.get(fullName);
		if (result == null) {
			result = new PredicateSymbolImpl(name, arity);
            // The code treats a null return as "this call stored the new symbol" and a non-null
            // return as an existing symbol that wins over the new one.
            PredicateSymbol r = predicateMap.insertIfAbsent(fullName, result);
			if (r == null) {
                // we were the first to store this, so invalidate the caches
                allPredicatesCache.set(null);
                nonCNGPredicatesCache.set(null);
                internalPredicatesCache.set(null);
			} else {
				result = r;
			}
		}
		return result;
    }

    /**
     * {@inheritDoc}
     */
    public PredicateSymbol predicateSymbolNoStore(String name, int arity) {
		String fullName = name + "/" + arity;
		PredicateSymbol result = predicateMap.get(fullName);
		if (result == null) {
			// A symbol made here is never stored, so repeated calls for an absent key return
			// different objects, and the symbol never appears in the cached sets.
			result = new PredicateSymbolImpl(name, arity);
		}
		return result;
    }

    /**
     * {@inheritDoc}
     */
    public void removePredicate(PredicateSymbol predicateSymbol) {
		String name = predicateSymbol.getName();
		int arity = predicateSymbol.getArity();
		String fullName = name + "/" + arity;
		// Removal goes by the name/arity key, so it drops whatever symbol is stored under that
		// key, not necessarily this exact object.
		predicateMap.remove(fullName);
        // the removed predicate must leave the cached sets
        allPredicatesCache.set(null);
        nonCNGPredicatesCache.set(null);
        internalPredicatesCache.set(null);
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllPredicates() {
        Set<PredicateSymbol> result;

        // A loop is used because a concurrent store or removal can set the reference back to null
        // after a refresh; it retries until it reads a set.
        while ((result = allPredicatesCache.get()) == null) {
        	// try to refresh the caches.
            refreshCaches();
        }

        // Callers get a read-only view of the cached set.
        return Collections.unmodifiableSet(result);
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllInternalPredicates() {
        Set<PredicateSymbol> result;

        while ((result = internalPredicatesCache.get()) == null) {
            refreshCaches();
        }

        return Collections.unmodifiableSet(result);
    }

    /**
     * {@inheritDoc}
     */
    public Set<PredicateSymbol> getAllNonCNGPredicates() {
        Set<PredicateSymbol> result;

        while ((result = nonCNGPredicatesCache.get()) == null) {
        	// try to refresh the caches.
            refreshCaches();
        }

        return Collections.unmodifiableSet(result);
    }

    /**
     * Refresh the internal cache sets.
     */
    private synchronized void refreshCaches() {
    	// get a fast snapshot of the predicate symbols table.
		Set<? extends PredicateSymbol> all = new HashSet<PredicateSymbol>(predicateMap.values());
		
        Set<PredicateSymbol> freshAll = new HashSet<PredicateSymbol>();
        Set<PredicateSymbol> freshInternal = new HashSet<PredicateSymbol>();
        Set<PredicateSymbol> freshNonCNG = new HashSet<PredicateSymbol>();
        for(PredicateSymbol symbol : all) {
            // The cast requires every stored value to be a PredicateSymbolImpl. Entries that are
            // null are skipped.
            PredicateSymbolImpl predicate = (PredicateSymbolImpl) symbol;
            // The "all" set leaves out internal symbols, so each symbol goes into exactly one of
            // the all and internal sets. Separately, it also goes into the non-CNG set when it is
            // not CNG.
            if (predicate != null && !predicate.isInternal()) freshAll.add(predicate);
            if (predicate != null && predicate.isInternal()) freshInternal.add(predicate);
            if (predicate != null && !predicate.isCNG()) freshNonCNG.add(predicate);
        }
        // The three references are set one after another, so a reader may see one set filled while
        // another is still null; the getters' retry loops cover that case.
        internalPredicatesCache.set(freshInternal);
        allPredicatesCache.set(freshAll);
        nonCNGPredicatesCache.set(freshNonCNG);
    }

 
    /**
     * Returns the number of stored predicate symbols.
     */
    public int predicateCount(Term term) throws Exception {
    	return predicateMap.size();
    }

    /**
     * Removes all stored predicate symbols and invalidates the caches.
     */
    public void clear() {
       predicateMap.clear();
       if (nonCNGPredicatesCache != null) allPredicatesCache.set(null);
       if (nonCNGPredicatesCache != null) nonCNGPredicatesCache.set(null);
       if (internalPredicatesCache != null) internalPredicatesCache.set(null);
    }
    
}
