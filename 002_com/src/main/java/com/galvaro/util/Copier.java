/*
 * Copies variables, literals and rules while keeping names, variable indexes and axiom data. Only
 * VariableTerm instances get a new object; other variables come back as they are. Literals are
 * copied through getExpansion, and rules are copied literal by literal.
 */
package com.galvaro.util;

import com.galvaro.extensionalDB.basics.VariableTerm;
import com.galvaro.internalapi.logic.IExtendedRule;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapibase.logic.ExtendedRule;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Makes copies of internal variables, literals and rules that keep the names
 * and positions of the original.
 */
public class Copier {

    public static Variable copy(Variable variable) {
        if (variable instanceof VariableTerm) {
            VariableTerm result = new VariableTerm(variable.getVariableName());
            result.setIndex(((VariableTerm) variable).getIndex());
            return result;
        }
        return variable;
    }

    public static ILiteral copy(ILiteral literal) {
        return literal.getExpansion();
    }

    public static IExtendedRule copy(IExtendedRule rule) {
        // The constructor call takes only the id, body and head, so the axiom state and the
        // original axiom id are set afterwards.
        ExtendedRule result = new ExtendedRule(rule.getAxiomID(), copy(rule.getBodyLiterals()),
                copy(rule.getHeadLiterals()));
        result.setAxiomState(rule.getAxiomState());
        result.setOriginalAxiomID(rule.getOriginalAxiomID());
        return result;
    }

    private static Formula[] copy(Literal[] literals) {
        Formula[] result = new Formula[literals.length];
        for (int i = 0; i < literals.length; i++) {
            // Literals that are not ILiteral keep the same object, so the copied rule may share
            // them with the original.
            result[i] = literals[i] instanceof ILiteral ? ((ILiteral) literals[i]).getExpansion() : literals[i];
        }
        return result;
    }
}
