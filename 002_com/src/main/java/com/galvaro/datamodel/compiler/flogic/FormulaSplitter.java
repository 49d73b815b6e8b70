package com.galvaro.datamodel.compiler.flogic;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;

/**
 * Splits a conjunction into its conjuncts.
 */
public class FormulaSplitter {

    /**
     * Adds the conjuncts of the formula, nested conjunctions split as well, to
     * the list; a formula that is no conjunction is added as it is.
     * 
     * @param formula the formula to split
     * @param axioms receives the conjuncts
     */
    public static void split(Formula formula, List<Axiom> axioms) {
        // Nesting of any depth is flattened in order: a conjunction of a and (b and c) adds a, b,
        // c.
        if (formula instanceof Conjunction) {
            for (Formula conjunct : ((Conjunction) formula).getConjuncts())
                split(conjunct, axioms);
        } else
            axioms.add(formula);
    }
}
