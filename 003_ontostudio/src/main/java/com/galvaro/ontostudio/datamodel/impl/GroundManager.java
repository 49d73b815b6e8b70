/*
 * Answers grounding questions about a property of a concept inside a module. Each question is
 * built as a PredicateStatement with the concept first and the property second, then passed to the
 * container's getResults. Every query method catches any exception and returns false or an empty
 * array instead.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.statements.PredicateStatement;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class GroundManager {
    
    public static final String PREDICATE_GROUNDEDINPUT = "tobegroundedinput_";
    public static final String PREDICATE_TOBEGROUNDEDINPUT = "tobegroundedinput_";
    public static final String PREDICATE_TOBEGROUNDED = "tobegrounded_";
    public static final String PREDICATE_GROUNDED = "grounded_";

    /**
     * Holds the container that every query runs against. It is set once, in the constructor.
     */
    private IOntologyContainer _container;
    
    public GroundManager(IOntologyContainer container) {
        _container = container;
    }
    
    public boolean isPropertyToBeGrounded(Term property, Term concept, Term module) {
        try {
            if (this.isGrounded(property, module)) {
                return false;
            }
            // An input marking takes priority: a match here returns true without querying the
            // tobegrounded_ facts.
            if (this.isPropertyToBeGroundedInput(property, concept, module)) {
                return true;
            }
            Term[] args = {concept, property};
            PredicateStatement predicate = new PredicateStatement(PREDICATE_TOBEGROUNDED, args, module);
            Statement[] results = _container.getResults(predicate, null);
            // Any non-empty result counts as a match; the returned statements themselves are not
            // inspected.
            if (results.length > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean isPropertyToBeGroundedInput(Term property, Term concept, Term module) {
        try {
            Term[] args = {concept, property};
            PredicateStatement predicate = new PredicateStatement(PREDICATE_TOBEGROUNDEDINPUT, args, module);
            Statement[] results = _container.getResults(predicate, null);
            if (results.length > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    public Statement[] getPropertiesToBeGrounded(Term concept, Term module) {
        try {
            // The variable X stands in for the property, so every tobegrounded_ fact for this
            // concept and module matches. For example, two such facts give two statements.
            Term[] args = {concept, _container.createVariable("X")};
            PredicateStatement predicate = new PredicateStatement(PREDICATE_TOBEGROUNDED, args, module);
            Statement[] results = _container.getResults(predicate, null);
            return results;
        } catch (Exception e) {
            return new Statement[0];
        }
    }
    
    public boolean isGrounded(Term attribute, Term module) throws KAON2Exception {
        return false;
    }
}
