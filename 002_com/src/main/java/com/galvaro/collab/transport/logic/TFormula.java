/*
 * Root of the transport formula classes, itself an axiom. getFreeVariables() creates a HashSet and
 * fills it through the overridable collector, whose default here adds nothing. The substitution
 * and negation-normal-form operations are final and always throw UnsupportedOperationException, so
 * no subclass can supply them.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.TAxiom;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public abstract class TFormula extends TAxiom implements Formula {

    public static int loopBreakFlag;


    public final Set<Variable> getFreeVariables() {
        Set<Variable> result = new HashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    /**
     * Subclasses override this to add their variables into the given set; a class that does not
     * override it reports no free variables.
     */
    public void getFreeVariables(Set<Variable> freeVariables) {
    }

    public final Formula apply(Map<Variable, Term> substitution) {
        throw new UnsupportedOperationException();
    }

    public final boolean isInNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getClassicalComplementNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getDefaultComplementNNF() {
        throw new UnsupportedOperationException();
    }

}
