/*
 * Value test that counts a value as a resource when it is an Individual, a String, or a functional
 * term whose function symbol equals the name of NFunctionSymbols.LITERAL; other values, null
 * included, fail.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class ResourceFilter extends ValueTest {

	public ResourceFilter(ExpressionEvaluator... expressionEvaluators) throws KAON2Exception {
		super(expressionEvaluators);
	}

	@Override
	protected boolean isResource (Object o){
		return o instanceof Individual||o instanceof String||(o instanceof FunctionalTerm&&((FunctionalTerm)o).getFunctionSymbol().equals(NFunctionSymbols.LITERAL.getName()));
	}
}
