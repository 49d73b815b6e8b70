package com.galvaro.tms;

import com.galvaro.extensionalDB.basics.ITuple;

/**
 * Keeps track of the derivations of tuples for the truth maintenance system.
 */
public interface TMSHandler extends TupleStore {

	/** a tuple was derived again: <code>existing</code> is the copy kept */
	void notifyDuplicate(ITuple duplicate, ITuple existing, boolean checkSubsumption);

	/** <code>derived</code> was derived from <code>source</code> */
	void addDerivation(ITuple source, ITuple derived, boolean checkSubsumption);

	/** the tuple found no partner in a join */
	void markUnmatched(ITuple tuple);

	boolean needsNotification(ITuple tuple);

	/** the tuple holds again */
	void markValid(ITuple tuple);

	/** the tuple no longer holds */
	void markInvalid(ITuple tuple);
}
