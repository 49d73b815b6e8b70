package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.InternalContext;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base of the rewriters of the axioms of an ontology.
 */
public abstract class RewriterBase {

    /** when set, the rewriters stop after the first axiom of each loop */
    public static int breakLoops = 0;

    /** when set, the property rewriters stop after the first axiom of each loop */
    public static int stopFlag = 0;

    protected final IConfig config;

    protected final InternalContext internalContext;

    protected RewriterBase(IConfig config, InternalContext internalContext) {
        this.config = config;
        this.internalContext = internalContext;
    }

    /**
     * Writes the type of a signature literal (its third argument) in full
     * when it is given by the short name of a standard datatype.
     */
    protected Literal transformLiteral(Literal literal) {
        // A literal with fewer than three arguments, or whose third argument is not a constant, is
        // returned unchanged.
        if (literal.getArity() < 3 || !(literal.getArgument(2) instanceof Constant)) {
            return literal;
        }
        Object type = ((Constant) literal.getArgument(2)).getValue();
        // Only a string found among the short names of the standard datatypes is replaced.
        if (!(type instanceof String) || !Arrays.asList(NewFLogicStandards.getDataTypes()).contains(type)) {
            return literal;
        }
        // Copied so that writing the third argument leaves the array the literal returned as it
        // was.
        Term[] arguments = literal.getArguments().clone();
        arguments[2] = KAON2Manager.factory().constant(NewFLogicStandards.getDataType((String) type));
        Literal result = KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicate(), arguments);
        // The factory builds the literal without a module, so the module of the original is put
        // back.
        return literal.getModule() == null ? result : result.replaceModule(literal.getModule());
    }
}
