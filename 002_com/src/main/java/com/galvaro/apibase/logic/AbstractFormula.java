package com.galvaro.apibase.logic;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * This class provides a simple base implementation of the {@link Formula} interface.
 *
 */
public abstract class AbstractFormula implements Formula, Serializable {
    protected Term term;

    public AbstractFormula(Term term) {
        this.term = term;
    }

    public Term getTerm() {
        return term;
    }

    /**
     * {@inheritDoc}
     */
    public Set<Variable> getFreeVariables() {
        LinkedHashSet<Variable> set = new LinkedHashSet<Variable>();
        getFreeVariables(set);
        return set;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, new Namespaces());
        return buffer.toString();
    }
    

    /**
     * This is the default implementation for this function:
     * it returns the associated term, which is an easy way to assign an identifier
     * to a formula.
     */
    public Object getAxiomID() {
        return this.getTerm();
    }
}
