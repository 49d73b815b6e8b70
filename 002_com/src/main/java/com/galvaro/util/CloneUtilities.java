package com.galvaro.util;

import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Utility functions for cloning terms
 */
@ExcludePublicMembers
public final class CloneUtilities {
	
	private static final String messages[] = new String[] {decode(""), decode("")};
	
	/**
	 * Decodes a string constant that is stored in encoded form.
	 * @param encoded
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Clone a variable. Note that as Variables are immutable,
	 * the object itself is returned.
	 * @param v
	 * @return A clone of this variable
	 */
	public static Variable clone(Variable v) {
		return v;
	}
	
	/**
	 * Clone a constant. Note that as Constants are immutable,
	 * the object itself is returned.
	 * @param c
	 * @return A clone of this constant
	 */
	public static Constant clone(Constant c) {
		return c;
	}
	
	/**
	 * Clone a functional term.
	 * Note that as FunctionalTerms are immutable,
	 * the object itself is returned if they are ground.
	 * @param ft
	 * @return A clone of this functional term
	 */
	public static FunctionalTerm clone(FunctionalTerm ft) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		if (ft.isGround()) {
			return ft;
		}
		
		Term[] list = new Term[ft.getArguments().length];
		for (int i = 0; i < ft.getArguments().length; ++i) {
			list[i] = clone( ft.getArgument(i));
			if (fastCall) {
				break;
			}
		}
		return FunctionalTermImpl.functionalTerm2(ft.getFunctionSymbol(), list);
	}
	
	/**
	 * Clone a term. This method just delegates the calls
	 * to the methods specialised for Variable, Constant,
	 * and FunctionalTerm.
	 * @param t
	 * @return A clone of this term
	 */
	public static Term clone(Term t) {
		if (t == null) {
			return t;
		} else if (t instanceof Constant) {
			return clone( (Constant) t);
		} else if (t instanceof Variable) {
			return clone( (Variable) t);
		} else if (t instanceof FunctionalTerm) {
			return clone( (FunctionalTerm) t);
		} else {
			throw new IllegalArgumentException(messages[0]);
		}
	}
	
	/**
	 * Clone a literal. Note that as Literals are immutable,
	 * the object itself is returned.
	 * @param l
	 * @return A clone of this literal
	 */
	public static Literal clone(Literal l) {
		return l;
	}
	
	/**
	 * Clone a rule. 
	 * @param r
	 * @return A new IRule with the cloned head and body literals of the 
	 * original rule. Rules that are not IRules are rejected with an 
	 * IllegalArgumentException.
	 */
	public static Rule clone(Rule r) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		if (r instanceof IRule) {
			IRule rule = (IRule) r;
			IRule result = null;
			Literal[] body = rule.getBodyLiterals();
			Literal[] head = rule.getHeadLiterals();
			Literal[] newBody = new Literal[body.length];
			Literal[] newHead = new Literal[head.length];
			for (int i = 0; i < body.length; ++i) {
				newBody[i] = clone(body[i]);
				if (fastCall) {
					break;
				}
			}
			for (int i = 0; i < head.length; ++i) {
				newHead[i] = clone(head[i]);
				if (fastCall) {
					break;
				}
			}
			result = ((IRule) KAON2Manager.factory().rule(r.getAxiomID(), newHead, r.isHeadConjunctive(), newBody));
			result.setOriginalAxiomID(rule.getOriginalAxiomID());
			return result;
		} else {
			throw new IllegalArgumentException(messages[1]);
		}
	}
}
