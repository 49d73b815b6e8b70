package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.InternalContext;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Base of the rewriters that ground names into predicate symbols.
 */
public abstract class NamesGroundBase {

    /** the factory of the predicates and terms of the rewriting */
    protected final IConfig LOG;

    /** the ontology whose axioms are rewritten; may be null */
    protected final InternalContext context;

    protected NamesGroundBase(IConfig config, InternalContext context) {
        this.LOG = config;
        this.context = context;
    }

    private static boolean isAttributeLiteral(Literal literal) {
        int id = NewFLogicStandards.getStandardPredicate(literal);
        // Only att and setatt literals with exactly four arguments (object, attribute, value,
        // module) count as attribute literals.
        return (id == NewFLogicStandards.ATT_ID || id == NewFLogicStandards.SETATT_ID) && literal.getArity() == 4;
    }

    /**
     * @return the arguments of an attribute literal whose attribute is ground,
     *         else null
     */
    protected ITuple matchFirstTuple(Literal literal) {
        // The attribute has to be ground so that it can be written into a predicate name.
        if (isAttributeLiteral(literal) && literal.getArgument(1).isGround()) {
            return new Tuple(literal.getArguments());
        }
        return null;
    }

    /**
     * @return the arguments of an attribute literal whose attribute is a
     *         variable and whose object is ground, else null
     */
    protected ITuple matchSecondTuple(Literal literal) {
        // This is the case the first match leaves out: a variable attribute with a ground object.
        if (isAttributeLiteral(literal) && !literal.getArgument(1).isGround() && literal.getArgument(0).isGround()) {
            return new Tuple(literal.getArguments());
        }
        return null;
    }

    /**
     * Grounds the attribute of an attribute literal into its predicate.
     * 
     * @return whether the literal was rewritten into <code>axioms</code>
     */
    protected boolean tryFirstRewriting(Literal literal, List<Axiom> axioms) {
        // The tuple only tests whether the literal matches; the literal itself is what gets
        // grounded.
        if (matchFirstTuple(literal) == null) {
            return false;
        }
        axioms.add(AttributeNamesGroundRewriter.groundLiteral(literal));
        return true;
    }

    /**
     * An attribute literal with a variable attribute cannot be grounded: it
     * is kept as it is.
     * 
     * @return whether the literal was taken into <code>axioms</code>
     */
    protected boolean trySecondRewriting(Literal literal, List<Axiom> axioms) {
        if (matchSecondTuple(literal) == null) {
            return false;
        }
        // The literal is added unchanged, so true here means it was taken and the caller must not
        // add it again.
        axioms.add(literal);
        return true;
    }
}
