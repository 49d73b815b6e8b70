package com.galvaro.datamodel;

import com.galvaro.api.StringRepresentation;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Builds the F-Logic rules and rule IDs of the algebraic properties of
 * relations: symmetric, transitive and inverse relations.
 */
public class AlgebraicProperty {

    /**
     * Rule IDs and rule text all render terms through StringRepresentation, so a term reads the
     * same in both.
     */
    private static String text(Term term) {
        return StringRepresentation.toString(term);
    }

    public static String getRuleIdForSymmetricProperty(Term domain, Term relation, Term module) {
        // The ID is built only from its arguments, so the same terms always give the same ID.
        return "symmetric_(" + text(domain) + "," + text(relation) + "," + text(module) + ")";
    }

    public static String getRuleIdForTransitiveProperty(Term domain, Term relation, Term module) {
        return "transitive_(" + text(domain) + "," + text(relation) + "," + text(module) + ")";
    }

    public static String getRuleIdForInverseProperty(Term domain, Term relation, Term inverseDomain,
            Term inverseRelation, Term module) {
        return "inverse_(" + text(domain) + "," + text(relation) + "," + text(inverseDomain) + ","
                + text(inverseRelation) + "," + text(module) + ")";
    }

    /** the rule: a value of the relation for an instance of the domain has the instance as value */
    public static String getFlogicForSymmetricProperty(Term ruleId, Term domain, Term relation, Term module) {
        // Example: with rule ID i, domain C, relation r and module m, the result is "@{i}
        // ?Y[r->?X]@m :- ?X:C@m AND ?X[r->?Y]@m."
        String m = "@" + text(module);
        return "@{" + text(ruleId) + "} ?Y[" + text(relation) + "->?X]" + m + " :- ?X:" + text(domain) + m + " AND ?X["
                + text(relation) + "->?Y]" + m + ".";
    }

    /** the rule: the relation is closed under chains for the instances of the domain */
    public static String getFlogicForTransitiveProperty(Term ruleId, Term domain, Term relation, Term module) {
        String m = "@" + text(module);
        // Same layout as the symmetric rule, with a second body atom ?Y[r->?Z] chaining the
        // relation through ?Y.
        return "@{" + text(ruleId) + "} ?X[" + text(relation) + "->?Z]" + m + " :- ?X:" + text(domain) + m + " AND ?X["
                + text(relation) + "->?Y]" + m + " AND ?Y[" + text(relation) + "->?Z]" + m + ".";
    }

    /** the rule from the relation to its inverse */
    public static String getFlogicForInverseProperty1(Term domain, Term relation, Term inverseDomain,
            Term inverseRelation, Term ruleId, Term module) {
        String m = "@" + text(module);
        return "@{" + text(ruleId) + "} ?Y[" + text(inverseRelation) + "->?X]" + m + " :- ?X:" + text(domain) + m
                + " AND ?X[" + text(relation) + "->?Y]" + m + ".";
    }

    /** the rule from the inverse to the relation */
    public static String getFlogicForInverseProperty2(Term domain, Term relation, Term inverseDomain,
            Term inverseRelation, Term ruleId, Term module) {
        String m = "@" + text(module);
        // Mirror of the first inverse rule: here ?Y must be an instance of inverseDomain and the
        // head states the forward relation.
        return "?X[" + text(relation) + "->?Y]" + m + " :- ?Y:" + text(inverseDomain) + m + " AND ?Y["
                + text(inverseRelation) + "->?X]" + m + ".";
    }
}
