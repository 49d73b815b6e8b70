package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Transforms literals with certain F-Logic standard predicates.
 */
public class FLogicPredicateRewriter extends RewriterBase implements Rewriter<Axiom, Axiom>  {
    
    public FLogicPredicateRewriter(IConfig config, InternalContext internalContext) {
        super(config, internalContext);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws DataModelException {
        int breakLoops = RewriterBase.breakLoops;
        List<Axiom> result = new ArrayList<Axiom>();
        
        for (Axiom axiom : axioms) {
            result.addAll(rewriteAxiom(axiom));
            if (breakLoops != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Rewrite a literal axiom; any other axiom is passed through as is.
     * 
     * @param axiom The initial axiom
     * @return The resulting axioms
     * @throws DataModelException Some exception from kaon2
     */
    public Collection<Axiom> rewriteAxiom(Axiom axiom) throws DataModelException {
        if (axiom instanceof Literal) {
            return rewriteLiteral((Literal)axiom);
        } else {
            // rule, literal which is not processed, ... => simply passes by
            ArrayList<Axiom> l = new ArrayList<Axiom>();
                l.add(axiom);
            return l;
        }
    }

    /**
     * Rewrite a literal, i.e. check, whether the standard predicate of the
     * given literal is one of the handled ones. If so, the literal is
     * transformed.
     * 
     * If not, then the initial literal is given as a singleton list.
     * 
     * @param literal The given initial literal
     * @return The changed literal or the given literal as a singleton.
     * @throws DataModelException Some exception from kaon2
     */
    private Collection<Axiom> rewriteLiteral(Literal literal)
            throws DataModelException {
        List<Axiom> result = new ArrayList<Axiom>();
        switch (NewFLogicStandards.getStandardPredicate(literal)) {
        case 5:
        case 16:
        case 17:
            literal = transformLiteral(literal);
            if (RewriterBase.breakLoops != 0) {
                result.add(literal);
            }
        }
        result.add(literal);
        return result;
    }

}
