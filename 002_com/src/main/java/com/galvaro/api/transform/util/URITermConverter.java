package com.galvaro.api.transform.util;

import com.galvaro.files.rdf.imp.TermConverter;
import com.galvaro.utils.StringUtil;

import org.openrdf.model.impl.URIImpl;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converts F-Logic object names to the URI terms of RDF.
 */
public final class URITermConverter {

	/** The namespace given to names that are not absolute URIs. */
	public static final String DEFAULT_NAMESPACE = "urn:flogic#";

	private URITermConverter() {
	}

	/**
	 * Returns the URI an F-Logic object name stands for.
	 */
	public static String toURI(Term term) {
		String name;
		if (term instanceof Constant && ((Constant) term).getValue() instanceof String)
			name = (String) ((Constant) term).getValue();
		else
			name = term.toString();
		// Quotes are removed before the colon test, so a quoted absolute URI stays absolute.
		if (StringUtil.isQuoted(name))
			name = StringUtil.unQuote(name);
		return name.indexOf(':') > 0 ? name : DEFAULT_NAMESPACE + name;
	}

	/**
	 * Returns the RDF term of a URI, split into namespace and local name.
	 */
	public static Term toNSTermRDF(String uri) {
		return TermConverter.uriToTerm(new URIImpl(uri));
	}
}
