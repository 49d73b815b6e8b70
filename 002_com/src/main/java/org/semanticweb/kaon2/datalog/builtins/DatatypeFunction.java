/*
 * Returns the datatype of one argument. For a literal term with more than one argument, the
 * argument at index 1 is returned as is. Otherwise the plain value is mapped by its Java class to
 * an XML Schema type name and returned as an individual with that URI.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.RdfTerms;
import java.math.BigDecimal;
import java.math.BigInteger;
import org.semanticweb.kaon2.api.KAON2Manager;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The datatype URI of a literal: the one of a literal term, else the XML Schema type of the value.
 */
public class DatatypeFunction extends MultiArgEvaluator {

	public DatatypeFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Term t=arguments[0].evaluate(context,values);
		if (RdfTerms.isLiteral(t) && t.getArity()>1)
			return t.getArgument(1);
		Object v=ExpressionParser.termValue(t);
		// The classes are tested in order, and any other class, null included, falls back to
		// string; for example a Long maps to long and a Character to string.
		String type=v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Short ? "short" : v instanceof Byte ? "byte"
			: v instanceof Double ? "double" : v instanceof Float ? "float" : v instanceof BigInteger ? "integer" : v instanceof BigDecimal ? "decimal"
			: v instanceof Boolean ? "boolean" : "string";
		return KAON2Manager.factory().individual("http://www.w3.org/2001/XMLSchema#"+type);
	}
}
