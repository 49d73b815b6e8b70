/*
 * Lazily created singleton that registerCompletionQuery passes as the tuple callback. It turns the
 * first term of each result tuple into a display string in result[0] and a second string in
 * result[1]. For identifiers, result[1] also carries the " §§§ " delimiter and namespace that
 * getCompletionsForQuery later splits on.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.autocomplete.TupleToAutocomplete;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * class for singleton used as callback on tuples from the completion resultset
 */
public class CompletionManager implements TupleToAutocomplete {
	public static CompletionManager _singleton;
	
	private CompletionManager(){};
	
	/**
	 * Created on the first call and reused afterwards; the constructor is private, so this is the
	 * only way to obtain an instance.
	 */
	public static CompletionManager getDefault() {
		if (_singleton == null) {
			_singleton = new CompletionManager();
		}
		return _singleton;
	}
	
	
	/**
	 * Only tuple[0] is read, and every element must be a Term or the cast fails. Arity 0 gives the
	 * name plus the delimiter with an empty namespace. A two-argument ns_ term gives the unquoted
	 * local name (argument 1) plus the delimiter and namespace (argument 0). Any other term is
	 * unquoted into both slots.
	 */
	public void createAutocompleteString(Object[] tupleBuffer, String[] result) {
		Term[] tuple = new Term[tupleBuffer.length];
		for (int i=0; i<tupleBuffer.length; i++) {
			tuple[i] = (Term) tupleBuffer[i];
		}
		if (tuple[0].getArity() == 0) {
			result[0] = tuple[0].toString();
			//hack for ns-escaping:
			result[1] = result[0]+" \u00A7\u00A7\u00A7 ";
		} else if (tuple[0].getArity()==2 && ((FunctionalTerm)tuple[0]).getFunctionSymbol().equals("ns_")) { //$NON-NLS-1$
			result[0] = StringUtil.unSingleQuote(tuple[0].getArgument(1).toString()).toString();
			//hack for ns-escaping:
			result[1] = result[0] + " \u00A7\u00A7\u00A7 "+tuple[0].getArgument(0); //$NON-NLS-1$
		} else {
			result[0] = result[1] = StringUtil.unSingleQuote(tuple[0].toString()).toString();
		}
	}

}
