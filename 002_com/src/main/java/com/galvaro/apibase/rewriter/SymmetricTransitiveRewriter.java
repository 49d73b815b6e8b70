/*
 * Turns symmetric and transitive property declarations into rules during KAON2 rewriting.
 * Non-literal axioms, and literals whose standard predicate code is not 25, pass through
 * unchanged. For a code-25 literal, the string form of argument 2 picks the symmetric or
 * transitive F-logic template from AlgebraicProperty. The result is the literal's IdCollector
 * conversion followed by the converted rule. A type matching neither name raises a KAON2Exception
 * built from errorPrefix and the type, which is then rethrown wrapped in a DataModelException.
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
 * This class represents a rule which defines how to transfer symmetric and
 * transitive properties to rules.
 * 
 */
public class SymmetricTransitiveRewriter extends RewriterBase implements  Rewriter<Axiom, Axiom>{

	/**
	 * Matched against the string form of argument 2 to choose the symmetric template.
	 */
	static final String symmetricName;

	/**
	 * Matched the same way to choose the transitive template.
	 */
	static final String transitiveName;

	static{
		// Assigning errorPrefix here, above its declaration, is legal Java because a simple-name
		// assignment may refer forward; reading it here would not compile.
		errorPrefix = decode("");
		transitiveName = decode("");
		symmetricName = decode("");
	}

	/**
	 * Start of the error message for a property type that matches neither name; the type string is
	 * appended to it.
	 */
	private static final String errorPrefix;

	/*
	 * Decodes a string with a rotating five-value XOR key.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch(i % 5){
			case 0: key = 'S';
			break; case 1: key = 'o';
			break; case 2: key = 'd';
			break; case 3: key = 'i';
			break; default: key = '8';
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs a SymmetricTransitiveRewriter.
	 * 
	 * @param config
	 *            ( {@link IConfig}) configuration
	 * @param internalContext
	 *            ( {@link InternalContext})
	 */
	public SymmetricTransitiveRewriter(IConfig config,
			InternalContext internalContext) {
		super(config, internalContext);
	}

	/**
	 * Rewrite an collection of axioms to an new collection.
	 */
	public Collection<Axiom> rewrite(RewriterContext context,
			Collection<Axiom> axioms) throws KAON2Exception {
        int stop = stopFlag;
		Collection<Axiom> newaxioms = new ArrayList<Axiom>();
		for (Axiom axiom : axioms) {
			// Only literals are rewritten; any other axiom is added unchanged.
			if (axiom instanceof Literal) {
				newaxioms.addAll(this.rewriteLiteral((Literal) axiom));
				if (stop != 0)
					newaxioms.add(axiom);
			} else {
				newaxioms.add(axiom);
			}
			if (stop != 0)
				break;
		}
		return newaxioms;
	}

	private Collection<Axiom> rewriteLiteral(Literal axiom)
			throws KAON2Exception {

        int stop = stopFlag;
		Collection<Axiom> axioms = new ArrayList<Axiom>();

		// Only code 25 is expanded; every other code takes the default branch.
		switch (NewFLogicStandards.getStandardPredicate(axiom)) {
		case 25: {
			IRule algebraicRule;
			// Argument layout is 0 subject, 1 vl, 2 type, 3 ds, 4 b; note that both templates take
			// ds first, as (ds, subject, vl, b).
			Term subject = axiom.getArgument(0);
			Term vl = axiom.getArgument(1);
			// Compared by exact, case-sensitive equals on toString(), so a type term whose string
			// form differs in any way matches neither name.
			String type = axiom.getArgument(2).toString();
			Term ds = axiom.getArgument(3);
			Term b = axiom.getArgument(4);
			// Labelled block: a matching name leaves it by break right after assigning
			// algebraicRule, skipping the throw. No path completes the block normally, which is
			// what lets the compiler accept algebraicRule as definitely assigned after it.
			ruleCreated: {
				try {
					if (symmetricName.equals(type)) {
						algebraicRule = (IRule) KAON2Manager.factory().axiom(AlgebraicProperty
								.getFlogicForSymmetricProperty(ds, subject, vl, b),
								Namespaces.EMPTY_INSTANCE);
						algebraicRule.getAxiomState().setThird();
						if (stop == 0)
							break ruleCreated;
					}
					if (transitiveName.equals(type)) {
						algebraicRule = (IRule) KAON2Manager.factory().axiom(AlgebraicProperty
								.getFlogicForTransitiveProperty(ds, subject, vl, b),
								Namespaces.EMPTY_INSTANCE);
						algebraicRule.getAxiomState().setThird();
						if (stop == 0)
							break ruleCreated;
					}
					// Thrown inside the try, so the catch below also wraps this case in
					// DataModelException.
					throw new KAON2Exception(errorPrefix + type);
				} catch (KAON2Exception ex) {
					throw new DataModelException(ex);
				}
			}
			// Output order is the converted literal, then the converted rule; the original literal
			// itself is not kept.
			axioms.add(IdCollector.convertLiteral(axiom));
			axioms.add(new IdCollector(null, null).convertRule(algebraicRule));
			if (stop != 0)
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
