/*
 * Node test that accepts a value only when it is a functional term whose function symbol equals
 * the name of NFunctionSymbols.BNODE; any other value, null included, is rejected.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class BlankNodeFilter extends NodeTest {

	public BlankNodeFilter(ExpressionEvaluator... expressionEvaluators)throws KAON2Exception {
		super(expressionEvaluators);
	}

	@Override
	protected boolean isBlankNode(Object o){
		return o instanceof FunctionalTerm&&((FunctionalTerm)o).getFunctionSymbol().equals(NFunctionSymbols.BNODE.getName());
	}

}
