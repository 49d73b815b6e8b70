/*
 * Logs each filter and iterator lookup and each transaction step of a traced database at debug
 * level, one short line per call: a verb, the predicate and any tuple or term given, while
 * transaction lines show the store's short type. Callbacks not overridden here keep the do-nothing
 * behaviour of NullEDBTrace.
 */
package com.galvaro.extensionalDB.trace;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Writes the lookups and transactions of a traced database to the log (at
 * debug level); the other callbacks do nothing.
 */
class TraceLogger extends NullEDBTrace {
    /**
     * One logger is shared by all instances and named after this class, so its output can be
     * switched on by that name.
     */
    private static final Logger log = Logger.getLogger(TraceLogger.class);

    public void notifyFilter(IEDB edb, PredicateSymbol pred, ITupleCarrier carrier, IRestriction restriction) {
        log.debug("filter " + pred);
    }

    public void notifyFilterTuple(IEDB edb, PredicateSymbol pred, ITuple tuple, IRestriction restriction) {
        log.debug("filter " + pred + " " + tuple);
    }

    public void notifyTupleIterator(IEDB edb, PredicateSymbol pred, ITuple firstArgs, IRestriction restriction) {
        log.debug("tuples " + pred + " " + firstArgs);
    }

    public void notifyTermIterator(IEDB edb, PredicateSymbol pred, Term firstArg, IRestriction restriction) {
        log.debug("tuples " + pred + " " + firstArg);
    }

    /**
     * The carrier itself is left out of the line, and only the predicate is logged.
     */
    public void notifyCarrierIterator(IEDB edb, PredicateSymbol pred, ITupleCarrier tupleCarrier, IRestriction restriction) {
        log.debug("tuples " + pred);
    }

    public void onTransactionBegin(IEDB edb) {
        log.debug("begin " + edb.getTypeInShortFormat());
    }

    public void onTransactionCommit(IEDB edb) {
        log.debug("commit " + edb.getTypeInShortFormat());
    }

    public void onTransactionRollback(IEDB edb) {
        log.debug("rollback " + edb.getTypeInShortFormat());
    }
}
