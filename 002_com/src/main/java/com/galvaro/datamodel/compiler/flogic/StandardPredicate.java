package com.galvaro.datamodel.compiler.flogic;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Describes one of the standard predicates of F-Logic (see
 * {@link NewFLogicStandards}).
 */
public class StandardPredicate {

	private final boolean molecule;
	private final String key;
	private final Integer id;
	private final boolean derived;
	private final String group;
	private final String name;
	private final PredicateSymbol predicateSymbol;

	/**
	 * @param molecule whether the predicate stands for a part of an F-molecule
	 * @param key the key of the predicate
	 * @param id the id of the predicate (one of the <code>*_ID</code> constants)
	 * @param derived whether the predicate is derived by the standard axioms and so cannot be changed
	 * @param group the name of the group of predicates it belongs to
	 * @param name the name of the predicate
	 * @param predicateSymbol the predicate symbol
	 */
	public StandardPredicate(boolean molecule, String key, Integer id, boolean derived, String group, String name,
			PredicateSymbol predicateSymbol) {
		// molecule, key and group are read only by toString.
		this.molecule = molecule;
		this.key = key;
		this.id = id;
		this.derived = derived;
		this.group = group;
		this.name = name;
		this.predicateSymbol = predicateSymbol;
	}

	public boolean isDerived() {
		return derived;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public PredicateSymbol getPredicateSymbol() {
		return predicateSymbol;
	}

	public String toString() {
		// Fields are joined with spaces, and " molecule" is appended when set, e.g. "k g n
		// molecule".
		return key + ' ' + group + ' ' + name + (molecule ? " molecule" : "");
	}
}
