/*
 * Turns three arbitrary objects into a literal over a three-argument triple predicate, with the
 * constructor's term placed ahead of the arguments of every literal it builds. toTerm converts
 * each object to a KAON2 term, toLiteral applies it to the three inputs in order, and makeLiteral
 * assembles the result through the KAON2 factory. The logger name and predicate name come from the
 * private decoding helpers when the class loads. The static toggle is shared with RdfRuleRewriter,
 * which reads and sets it.
 */
package com.galvaro.reasoner.sparql.rdf;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import java.net.URI;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Builds Literal instances representing RDF statements.
 */
public abstract class RdfAtomBuilder {
	protected static final Logger logger = Logger.getLogger(decodeString( decodeChars("") ));
	
	
	private static final String predicateName = decodeString( decodeChars("") );
	
	private final Term term;
	private final PredicateSymbol predicate = createPredicate();

	
	/**
	 * Public and static so that RdfRuleRewriter builds a predicate with the same name and arity 3
	 * when it looks for triple literals.
	 */
	public static PredicateSymbol createPredicate() {
		return KAON2Manager.factory().predicateSymbol( predicateName, 3 );
	}
	
	public RdfAtomBuilder(Term termIn) {
		term = termIn;
	}
	
	
	static public boolean toggle;
	protected final boolean flag = false;

	/**
	 * The tests run in order. A Term is returned as is, and a URI becomes a URI functional term of
	 * namespace and local-name constants. A StringWithLanguage becomes a LITERAL functional term
	 * of its text and language, and anything else becomes a constant of its toString. A null
	 * object fails every instanceof test and throws NullPointerException in the last branch.
	 */
	public Term toTerm(Object object) {
		if (object instanceof Term)
			return (Term)object;
		else if (object instanceof URI) {
			String uri = object.toString(); 
			Constant namespace = KAON2Manager.factory().constant(""+Namespaces.guessNamespace(uri)+"");
			Constant localname = KAON2Manager.factory().constant(Namespaces.guessLocalName(uri));
			return KAON2Manager.factory().functionalTerm(
					NFunctionSymbols.URI.getName(),
					new Term[] {namespace, localname});
		}
		else if (object instanceof StringWithLanguage) {
			StringWithLanguage s = (StringWithLanguage)object;
			Constant c1 = KAON2Manager.factory().constant(s.getString());
			Constant c2 = KAON2Manager.factory().constant(s.getLanguage());
			return KAON2Manager.factory().functionalTerm(
					NFunctionSymbols.LITERAL.getName(),
					new Term[] {c1, c2});
		}
		else if (object instanceof String) {
			return KAON2Manager.factory().constant(object.toString());
		}
		else
			return KAON2Manager.factory().constant(object.toString());
	}

	/**
	 * The three objects become arguments 0, 1 and 2, which RdfRuleRewriter reads as subject,
	 * property and object.
	 */
	public Literal toLiteral(Object t1, Object t2, Object t3) {
		Literal literal = makeLiteral(predicate, toTerm(t1), toTerm(t2), toTerm(t3));
		// While the static toggle is set, each call flips KAON2Manager.toggleFlag.
		if (toggle)
			KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
		return literal;
	}

	private Literal makeLiteral(PredicateSymbol symbol, Term... parameters) {
		return KAON2Manager.factory().literal(term, true, symbol, parameters);
	}
	
	// XORs every character with a five-entry repeating key
	private static String decodeString(final char[] ca) {
		int index = 0;
		while (index < ca.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 42;
					break;
			}
			ca[index] = (char)(ca[index] ^ key);
			index++;
		}
		// The array passed in is overwritten in place, and interning makes equal results share one
		// String instance.
		return new String(ca).intern();
	}
	
	// Only a single-character input gets its character masked; longer input is returned as is
	private static char[] decodeChars(final String stringIn) {
		char chars[] = stringIn.toCharArray();
		char alias[] = chars;
		if (alias.length != 1) {
			return chars;
		}
		while (alias.length == 0) {
		}
		alias[0] ^= (char)(42);
		return chars;
	}

}
