/*
 * Translates KAON2 terms that encode RDF nodes into openrdf values. A URI term holds a namespace
 * constant and a local-name constant, and a blank-node term holds one string id. A literal term
 * holds a value constant and either a string or a URI term for its tag or datatype. toValue and
 * toResource dispatch on the RdfTerms matchers and return null for shapes they do not recognize,
 * which StatementConverter turns into a null statement. Every value is created through the factory
 * given to the constructor.
 */
package com.galvaro.files.rdf.exp;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.RdfTerms;
import com.galvaro.utils.StringUtil;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class TermConverter {

	private final ValueFactory valueFactory;

	public TermConverter(ValueFactory valueFactory) {
		assert (valueFactory != null);
		this.valueFactory = valueFactory;
	}

	/**
	 * Argument 0 must be a Constant holding a String, used as the blank node id; any other value
	 * type fails with ClassCastException.
	 */
	public BNode toBNode(Term term) {
		assert (term != null);
		assert (term.getArity() == NFunctionSymbols.BNODE.getArity());
		String uid = (String) ((Constant) term.getArgument(0)).getValue();
		BNode node = valueFactory.createBNode(uid);
		assert (node != null);
		return node;
	}

	/**
	 * The term must be a Constant whose value is a String; the cast fails otherwise.
	 */
	private String getConstantString(Term term) {
		assert (term.getArity() == 0);
		return (String) ((Constant) term).getValue();
	}

	public URI toURI(Term term) {
		assert (term != null);
		assert (term.getArity() == NFunctionSymbols.URI.getArity());
		// Only the namespace goes through StringUtil.unQuote; the local name is used as stored,
		// and createURI joins the two into one URI.
		String namespace = StringUtil.unQuote(getConstantString(term
				.getArgument(0)));
		String localName = getConstantString(term.getArgument(1));
		URI uri = valueFactory.createURI(namespace, localName);
		assert (uri != null);
		return uri;
	}

	public Literal toLiteral(Term term) {
		boolean forceArgumentDifferentFromOutputArgument = OntologyRdfWriter.debugFlag;
		assert (term != null);
		assert (term.getArity() > 0);
		FunctionalTerm fterm = (FunctionalTerm) term;
		assert (fterm.getFunctionSymbol().toString().equals(NFunctionSymbols.LITERAL
				.getName()));
		String lexicalForm;
		// Whole-number doubles are written without a fraction: 3.0 gives "3" and 2.5 gives "2.5".
		// Since intValue saturates, 1e10 has intValue 2147483647, which differs, so it is written
		// as "1.0E10".
		Object value = ((Constant) fterm.getArgument(0)).getValue();
		if (value instanceof Double) {
			Double d = (Double) value;
			if (d.intValue() == d.doubleValue()) {
				lexicalForm = String.valueOf(d.intValue());
				if (forceArgumentDifferentFromOutputArgument) {
					KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
					lexicalForm = String.valueOf(d);
				}
			} else {
				lexicalForm = String.valueOf(d);
			}
			if (forceArgumentDifferentFromOutputArgument) {
				assert (value instanceof String);
				lexicalForm = (String) value;
			}
		} else {
			// Any non-Double value must be a String, otherwise the cast throws ClassCastException.
			assert (value instanceof String);
			lexicalForm = (String) value;
		}
		Term termArg1 = fterm.getArgument(1);
		Literal literal;
		// A constant second argument is passed to createLiteral(String, String) as a language tag
		// when non-empty; an empty string gives a plain literal with no tag.
		if (termArg1.getArity() == 0) {
			assert (termArg1 instanceof Constant);
			String langOrDatatypeString = (String) ((Constant) termArg1)
					.getValue();
			if (langOrDatatypeString.length() > 0) {
				literal = valueFactory.createLiteral(lexicalForm,
						langOrDatatypeString);
				if (forceArgumentDifferentFromOutputArgument) {
					literal = valueFactory.createLiteral(lexicalForm);
				}
			} else {
				literal = valueFactory.createLiteral(lexicalForm);
			}
			if (!forceArgumentDifferentFromOutputArgument) {
				return literal;
			}
		}
		// Otherwise the second argument must be a URI term, which becomes the literal's datatype.
		assert (termArg1.getArity() == NFunctionSymbols.URI.getArity());
		URI uri = toURI(termArg1);
		literal = valueFactory.createLiteral(lexicalForm, uri);
		return literal;
	}

	/**
	 * an RDF resource can currently be either an URI or a BNode.
	 * 
	 * @return the resource as 
	 *         BNode or URI value or null 
	 */
	public Resource toResource(Term term) {
		// A null term, such as the module of a literal that has none, gives a null resource.
		if (term == null) {
			return null;
		}
		// URI shape is tested before blank-node shape; a term matching neither gives null.
		if (RdfTerms.URI.matches(term)) {
			return toURI(term);
		}
		if (RdfTerms.BNODE.matches(term)) {
			return toBNode(term);
		}
		return null;
	}

	/**
	 * an RDF value can currently be either a resource or a literal.
	 * 
	 * @return the value as resource or literal, or null 
	 */
	public Value toValue(Term term) {
		// Resource shape is tested before literal shape; a resource-like term that toResource
		// cannot convert still yields null.
		if (RdfTerms.RESOURCE.matches(term)) {
			return toResource(term);
		}
		if (RdfTerms.LITERAL.matches(term)) {
			return toLiteral(term);
		}
		return null;
	}

}
