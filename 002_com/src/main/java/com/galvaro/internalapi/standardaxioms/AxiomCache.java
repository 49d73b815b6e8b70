/*
 * Keeps, per term, a read-only copy of the axioms one standard axiom yields, computing them on the
 * first request.
 */
package com.galvaro.internalapi.standardaxioms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Caches the axioms that a standard axiom yields for each term.
 */
public class AxiomCache
{
	private final AbstractStandardAxiom axiom;
	/**
	 * Each list is a copy made by loadAxioms, so later changes to what the axiom yields are not
	 * seen until loadAxioms runs again for that term.
	 */
	private final Map<Term, List<Axiom>> cache;

	public AxiomCache(AbstractStandardAxiom a){
		this.cache = new HashMap<Term, List<Axiom>>();
		this.axiom = a;
	}

	public AbstractStandardAxiom getAxiom(){
		return this.axiom;
	}
	
	/**
	 * A term with no stored list is loaded first; callers get a read-only view, so they cannot
	 * change the cache.
	 */
	public List<Axiom> getAxioms(Term term){
		if(cache.get(term) ==null){
			loadAxioms(term);
		}
		return Collections.unmodifiableList(cache.get(term));
	}

	/**
	 * Replaces any list already stored for the term, so calling it directly refreshes that entry.
	 */
	public void loadAxioms(Term t){
		List<Axiom> axioms = new ArrayList<Axiom>(axiom.getAxiomsFor(t));
		cache.put(t, axioms);
	}

}
