package com.galvaro.internalapi.standardaxioms;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A standard axiom given by its rule text ({@link AxiomDefinition}): the rules
 * are read for each module.
 */
public abstract class StandardAxiom extends AbstractStandardAxiom implements AxiomDefinition {

	private static final Logger logger = Logger.getLogger(StandardAxiom.class);

	/** when set, the registry stops after the first axiom of each loop */
	public static int flag = 0;

	/** the predicates of an axiom that names none of its own */
	protected static final PredicateSymbol[] defaultPredicates = new PredicateSymbol[0];

	/**
	 * The rule text is parsed again on each call. A parse error is logged and gives an empty set,
	 * never an exception. A null module is passed on as it is.
	 */
	public Set<Axiom> getAxiomsFor(Term module) {
		Set<Axiom> axioms = new LinkedHashSet<Axiom>();
		try {
			axioms.addAll(KAON2Manager.factory().axioms(getRuleText(module), new Namespaces(), module));
		} catch (KAON2Exception e) {
			logger.error(e, e);
		}
		return axioms;
	}

	public Set<PredicateSymbol> getPredicateSymbols() {
		Set<PredicateSymbol> result = new LinkedHashSet<PredicateSymbol>();
		// Reads the rules with module null, so getRuleText must accept null. Only rules count;
		// other kinds of axiom are skipped.
		for (Axiom axiom : getAxiomsFor(null)) {
			if (axiom instanceof Rule) {
				for (int i = 0; i < ((Rule) axiom).getHeadLength(); i++) {
					result.add(((Rule) axiom).getHeadLiteral(i).getPredicateSymbol());
				}
			}
		}
		return result;
	}

	/**
	 * Unlike getPredicateSymbols, these come from getPredicates and not from the rule heads.
	 */
	public Collection<PredicateSymbol> getTriggerPredicates() {
		return Arrays.asList(getPredicates());
	}
}
