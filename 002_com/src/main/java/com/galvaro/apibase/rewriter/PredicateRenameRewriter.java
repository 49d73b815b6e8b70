/*
 * Renames predicates of literals with standard codes 6 and 18 into fixed four-argument predicates,
 * building on the tuple matching from NamesGroundBase. For a rule, each body literal goes through
 * renamePredicate; head literals are copied unchanged, and the rebuilt rule keeps the original
 * axiom ID and axiom state. A standalone literal with code 6 is handed to tryFirstRewriting and
 * then trySecondRewriting, and is kept as is only if both decline. Every other axiom is returned
 * unchanged as a one-element collection.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

import com.galvaro.apibase.rewriter.namesground.NamesGroundBase;

/**
 * This class represents a predicate rename rewriter based on KAON2.
 */
public class PredicateRenameRewriter extends NamesGroundBase implements Rewriter<Axiom, Axiom>{

	/**
	 * Target predicate names for renamePredicate: index 0 for a first-tuple match, index 1 for a
	 * second-tuple match. Filled once by the static initializer.
	 */
	private static final String[] stringTable;
	static{
		String[] strArr = new String[2];
		strArr[0] = decode("");
		strArr[1] = decode("");
		stringTable = strArr;
	}

	/*
	 * Decodes a string with a rotating five-value XOR key.
	 */
	private static String decode(String encoded){
		// Each char is XORed with a key picked by its index modulo 5; XOR undoes itself, so
		// applying decode twice gives back the input.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch(i % 5){
			case 0: key = 43;
			break; case 1: key = 4;
			break; case 2: key = 30;
			break; case 3: key = 119;
			break; default: key = 27;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Constructs a predicate rename rewriter.
	 * 
	 * @param config
	 *            ( {@link IConfig}) configuration
	 * @param basicIndex
	 *            ( {@link InternalContext}) the basic index.
	 */
	public PredicateRenameRewriter(IConfig config, InternalContext basicIndex) {
		super(config, basicIndex);
	}
	
	
	/**
	 * Rewrite an collection of axioms to an new collection.
	 */
	public Collection<Axiom> rewrite(RewriterContext context,
			Collection<Axiom> axioms) throws KAON2Exception {
        int stop = RewriterBase.stopFlag;  
		Collection<Axiom> newaxioms = new ArrayList<Axiom>();
		for (Axiom axiom : axioms) {
			newaxioms.addAll(rewriteAxiom(axiom));
			if (stop != 0)
				break;
		}
		return newaxioms;
	}
	
	
	
	/**
	 * Rewrite an axiom.
	 */
	public Collection<Axiom> rewriteAxiom(Axiom axiom) throws KAON2Exception {
		// Literal is tested before IRule, so an object that is both is handled as a literal.
		if (axiom instanceof Literal) {
			return rewriteLiteral((Literal) axiom);
		} else if (axiom instanceof IRule) {
			return rewriteRule((IRule) axiom);
		} else {
			Collection<Axiom> result = new ArrayList<Axiom>();
			result.add(axiom);
			return result;
		}
	}

	private Collection<Axiom> rewriteRule(IRule rule) throws KAON2Exception {
		int stop = RewriterBase.stopFlag;
		List<Axiom> axioms = new ArrayList<Axiom>();
		// Sized from the rule, so the rebuilt rule keeps the original body and head lengths.
		Literal[] bodyLiterals = new Literal[rule.getBodyLength()];
		for (int i = 0; i < bodyLiterals.length; i++) {
			// Only body literals are renamed; heads are copied below unchanged.
			bodyLiterals[i] = renamePredicate(rule.getBodyLiteral(i));
			if (stop != 0)
				break;
		}
		Literal[] headLiterals = new Literal[rule.getHeadLength()];
		for (int i = 0; i < headLiterals.length; i++) {
			headLiterals[i] = rule.getHeadLiteral(i);
			if (stop != 0)
				break;
		}
		// The original axiom ID is reused, so the rebuilt rule keeps the identity of the one it
		// replaces.
		IRule newRule = (IRule) KAON2Manager.factory().rule(rule.getAxiomID(), headLiterals, true,
				bodyLiterals);
		// The axiom state is carried over, so settings already on the original, such as those set
		// with setThird in the algebraic rewriters, stay with the rebuilt rule.
		newRule.setAxiomState(rule.getAxiomState());
		axioms.add(newRule);
		return axioms;

	}

	private Collection<Axiom> rewriteLiteral(Literal axiom)
			throws DataModelException {

		List<Axiom> axioms = new ArrayList<Axiom>();

		// Only code 6 is rewritten at the fact level; code 18 is renamed only inside rule bodies.
		switch (NewFLogicStandards.getStandardPredicate(axiom)) {
		case 6: {
			// Short-circuit order: trySecondRewriting runs only when tryFirstRewriting returns
			// false. Both get the output list; when neither succeeds, the literal is kept
			// unchanged.
			if(!tryFirstRewriting(axiom,axioms)&&!trySecondRewriting(axiom,axioms)){
				axioms.add(axiom);
				if (RewriterBase.stopFlag != 0)
					axioms.add(axiom);
			}
			break;
		}
		default:
			axioms.add(axiom);
		}

		return axioms;
	}
		  
	
	private Literal renamePredicate(Literal literal) {
		switch (NewFLogicStandards.getStandardPredicate(literal)) {
		// Codes 6 and 18 share one branch; any other code leaves the literal untouched.
		case 6:
		case 18: {
			// The first-tuple match takes priority; the second match is tried only when the first
			// returns null.
			ITuple tuple = matchFirstTuple(literal);
			if (null != tuple) {
				// Keeps the literal's polarity but swaps in a new predicate symbol of fixed arity
				// 4 that takes the matched tuple's arguments.
				return KAON2Manager.factory().literal(literal.isPositive(), KAON2Manager.factory()
						.predicateSymbol(stringTable[0], 4), tuple.getArguments());
			}
			tuple = matchSecondTuple(literal);
			if (null != tuple) {
				return KAON2Manager.factory().literal(literal.isPositive(), KAON2Manager.factory()
						.predicateSymbol(stringTable[1], 4), tuple.getArguments());
			}
		}
			break;
		default:
			break;
		}
		// Unmatched literals and other predicates come back as the same instance.
		return literal;
	}

}
