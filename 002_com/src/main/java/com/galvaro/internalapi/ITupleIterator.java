package com.galvaro.internalapi;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

@ExcludePublicMembers
public interface ITupleIterator {

	boolean hasNext() throws KAON2Exception;

	ITuple next() throws KAON2Exception;

	/**
	 * Removes the tuple from the current iterator
	 * 
	 * @throws KAON2Exception
	 */
	void remove() throws KAON2Exception;

	/**
	 * Closes this iterator
	 * 
	 * @throws KAON2Exception
	 */
	void close() throws KAON2Exception;

	/**
	 * Returns Predicate symbol of this iterator
	 * 
	 * @return Predicate Symbol
	 */
	PredicateSymbol getPredicateSymbol();

	/**
	 * Sets the base predicate symbol
	 * @param ps
	 */
	public void setBasePredicateSymbol(PredicateSymbol ps);

	/**
	 * Returns the base predicate symbol
	 */
	public PredicateSymbol getBasePredicateSymbol();
}
