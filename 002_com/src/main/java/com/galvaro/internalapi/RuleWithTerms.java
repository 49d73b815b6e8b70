package com.galvaro.internalapi;

import com.galvaro.extensionalDB.basics.TermTuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/**
 * Exposes a tuple together with its terms.
 */
public interface RuleWithTerms extends EdbTupleCursor {


	/**
	 * Gets the tuple.
	 * 
	 * @return the tuple
	 * @throws KAON2Exception if an error occurs
	 */	
	public TermTuple getTermTuple() throws KAON2Exception;


	/**
	 * Gets the terms.
	 * 
	 * @return an array of terms
	 * @throws KAON2Exception if an error occurs
	 */
	Term[] getTerms() throws KAON2Exception;


}
