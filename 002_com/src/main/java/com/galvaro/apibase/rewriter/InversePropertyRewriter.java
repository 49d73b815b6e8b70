/*
 * Expands inverse-property facts into rules during KAON2 rewriting. Axioms that are not literals,
 * and literals whose standard predicate code is not 26, pass through unchanged. A code-26 literal
 * is replaced by three axioms: its IdCollector conversion, then two rules parsed from the F-logic
 * text that AlgebraicProperty builds from the literal's six arguments, each converted by
 * IdCollector. Output keeps the input order.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.AlgebraicProperty;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * This class represents a inverse property rewriter based on KAON2.
 */
public class InversePropertyRewriter extends RewriterBase implements
		Rewriter<Axiom, Axiom> {


	/**
	 * Constructs a inverse property rewriter.
	 * 
	 * @param config
	 *            ( {@link IConfig}) configuration
	 * @param context
	 *            ( {@link InternalContext})
	 */
	public InversePropertyRewriter(IConfig config, InternalContext context) {
		super(config, context);
	}

	/**
	 * Rewrite an collection of axioms to an new collection.
	 */
	public Collection<Axiom> rewrite(RewriterContext context,
			Collection<Axiom> axioms) throws KAON2Exception {
        int stop = stopFlag;  
		// Each input axiom adds one or more entries here, in input order.
		Collection<Axiom> newaxioms = new ArrayList<Axiom>();
		for (Axiom axiom : axioms) {
			newaxioms.addAll(expandAxiom(axiom));
			if (stop != 0)
				break;
		}
		return newaxioms;
	}

	
	/**
	 * Dispatch point: only literals can be expanded; every other axiom kind is returned as is.
	 */
	private Collection<Axiom> expandAxiom(Axiom axiom) throws KAON2Exception {
		if (axiom instanceof Literal)
			return expandInverseLiteral((Literal) axiom);
		else {
			// Wrapped in a one-element list so rewrite can addAll every result the same way.
			Collection<Axiom> axioms = new ArrayList<Axiom>();
			axioms.add(axiom);
			return axioms;
		}
	}

	
	private Collection<Axiom> expandInverseLiteral(Literal axiom)
			throws KAON2Exception {

		Collection<Axiom> axioms = new ArrayList<Axiom>();

		// The predicate code comes from NewFLogicStandards; only code 26 expands, everything else
		// takes the default branch.
		switch (NewFLogicStandards.getStandardPredicate(axiom)) {
		case 26: {
			// Arguments 0 to 5 are read once and passed in the same order to both
			// AlgebraicProperty builders.
			Term subject = axiom.getArgument(0);
			Term val = axiom.getArgument(1);
			Term method = axiom.getArgument(2);
			Term cls = axiom.getArgument(3);
			Term ds = axiom.getArgument(4);
			Term td = axiom.getArgument(5);

			IRule axiom1;
			IRule axiom2;
			try {
				// The factory parses the F-logic text with empty namespaces; the cast requires the
				// parsed axiom to be an IRule, otherwise a ClassCastException is thrown.
				axiom1 = (IRule) KAON2Manager.factory().axiom(AlgebraicProperty
						.getFlogicForInverseProperty1(subject, val, method, cls,
								ds, td), Namespaces.EMPTY_INSTANCE);
				axiom1.getAxiomState().setThird();
				axiom2 = (IRule) KAON2Manager.factory().axiom(AlgebraicProperty
						.getFlogicForInverseProperty2(subject, val, method, cls,
								ds, td), Namespaces.EMPTY_INSTANCE);
				axiom2.getAxiomState().setThird();
			} catch (KAON2Exception ex) {
				throw new DataModelException(ex);
			}
			// The original literal is not kept; its IdCollector conversion takes its place, ahead
			// of the two rules.
			axioms.add(IdCollector.convertLiteral(axiom));
			// Each rule gets its own IdCollector built with null arguments.
			axioms.add(new IdCollector(null, null).convertRule(axiom1));
			axioms.add(new IdCollector(null, null).convertRule(axiom2));
			if (stopFlag != 0)
				axioms.add(axiom);
			break;
		}

		default:
			// Literals with any other code are kept unchanged.
			axioms.add(axiom);
		}

		return axioms;
	}

}
