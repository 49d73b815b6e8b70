package com.galvaro.ontostudio.datamodel.api;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A derived statement is a statement which is returned by a request.
 * 
 */
public abstract class DerivedStatement extends Statement {
    /**
     * The module may be null, which Statement treats as DEFAULT_MODULE.
     */
    public DerivedStatement(Term module) {
        super(module);
    }
}
