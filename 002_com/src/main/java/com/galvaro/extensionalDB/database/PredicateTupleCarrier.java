package com.galvaro.extensionalDB.database;

import com.galvaro.extensionalDB.basics.ITupleCarrier;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

class PredicateTupleCarrier
{
        /**
         * the predicate
         */
	  public PredicateSymbol predicate;
	  /**
	   * The tuple carrier.
	   */
	  public ITupleCarrier carrier;
	  final DBEDB dbEDB;

	  /**
	   * Creates a new <code>PredicateTupleCarrier</code> with the given values.
	   *
	   * @param predicate
	   * the predicate.
	   * @param carrier
	   * the tuple carrier.
	   */
	  public PredicateTupleCarrier(DBEDB dbEDB, PredicateSymbol predicate, ITupleCarrier carrier)
	  {
	    this.dbEDB=dbEDB;
	    this.predicate = predicate;
	    this.carrier = carrier;
	  }

	} // end of class PredicateTupleCarrier
