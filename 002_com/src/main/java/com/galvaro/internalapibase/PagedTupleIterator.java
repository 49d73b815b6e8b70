/*
 * Hands out, a page at a time, the stored facts of one predicate that match a pattern and a
 * restriction. On the first refill, fillPage builds the source iterator once. It is empty when the
 * store has no facts for the predicate; otherwise the store filters the facts by the carrier
 * pattern, else the tuple pattern, else a pattern of variables only. Each refill clears the page
 * and pulls in up to pageSize tuples that are not deleted, and next walks the page by position.
 * Once close is called, hasNext returns false for good.
 */
package com.galvaro.internalapibase;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.ITupleIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Iterates over the facts of a predicate that match a pattern. The matching
 * facts are fetched from the fact store when first asked for and then handed
 * out a page at a time: a page holds at most <code>pageSize</code> tuples (all
 * tuples if the page size is not positive).
 */
public class PagedTupleIterator implements ITupleIterator {

    private final IEDB edb;
    private final int pageSize;
    private final PredicateSymbol predicate;
    private final ITuple tuplePattern;
    private final ITupleCarrier carrierPattern;
    private final IRestriction restriction;

    /**
     * Starts equal to predicate and changes only through setBasePredicateSymbol; fetching and
     * removal use predicate, not this.
     */
    private PredicateSymbol basePredicate;
    /**
     * Null until the first refill; close nulls it again, but hasNext checks closed first, so it is
     * not rebuilt.
     */
    private Iterator<ITuple> source;
    private final List<ITuple> page = new ArrayList<ITuple>();
    /**
     * Index of the next tuple to hand out; when it reaches page.size() the page is used up and the
     * next hasNext refills.
     */
    private int position;
    /**
     * Set by next and cleared by remove, so a second remove without an intervening next throws
     * IllegalStateException.
     */
    private ITuple last;
    private boolean closed;

    public PagedTupleIterator(IEDB edb, int pageSize, PredicateSymbol predicate, Term firstArgument,
            IRestriction restriction) {
        // A null first argument gives a null tuple pattern, which fillPage replaces with the open
        // pattern, so every fact of the predicate matches.
        this(edb, pageSize, predicate, firstArgumentPattern(predicate, firstArgument), null, restriction);
    }

    public PagedTupleIterator(IEDB edb, int pageSize, PredicateSymbol predicate, ITuple pattern,
            IRestriction restriction) {
        this(edb, pageSize, predicate, pattern, null, restriction);
    }

    public PagedTupleIterator(IEDB edb, int pageSize, PredicateSymbol predicate, ITupleCarrier pattern,
            IRestriction restriction) {
        this(edb, pageSize, predicate, null, pattern, restriction);
    }

    private PagedTupleIterator(IEDB edb, int pageSize, PredicateSymbol predicate, ITuple tuplePattern,
            ITupleCarrier carrierPattern, IRestriction restriction) {
        this.edb = edb;
        this.pageSize = pageSize;
        this.predicate = predicate;
        this.basePredicate = predicate;
        this.tuplePattern = tuplePattern;
        this.carrierPattern = carrierPattern;
        this.restriction = restriction;
    }

    /**
     * The pattern whose first argument is the given term and whose other
     * arguments are variables; null if no first argument is given.
     */
    private static ITuple firstArgumentPattern(PredicateSymbol predicate, Term firstArgument) {
        if (firstArgument == null) {
            return null;
        }
        Term[] arguments = new Term[predicate.getArity()];
        for (int i = 0; i < arguments.length; i++) {
            // For arity 3 this gives (firstArgument, variable "1", variable "2"): one distinct
            // variable per remaining position.
            arguments[i] = i == 0 ? firstArgument : KAON2Manager.factory().variable("" + i);
        }
        return new Tuple(arguments);
    }

    /** the pattern that matches every tuple of the predicate: a variable in each position */
    private static ITuple openPattern(PredicateSymbol predicate) {
        Term[] arguments = new Term[predicate.getArity()];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = KAON2Manager.factory().variable("" + i);
        }
        return new Tuple(arguments);
    }

    private void fillPage() throws KAON2Exception {
        if (source == null) {
            ITupleCarrier carrier;
            if (!edb.hasFacts(predicate)) {
                carrier = null;
            } else if (carrierPattern != null) {
                // The constructors set at most one of the two patterns, so this branch and the
                // next never compete.
                carrier = edb.filter(predicate, carrierPattern, restriction);
            } else {
                carrier = edb.filter(predicate, tuplePattern != null ? tuplePattern : openPattern(predicate), restriction);
            }
            // A missing carrier becomes an empty iterator, so the loop below needs no null check
            // and the page simply stays empty.
            source = carrier == null ? new ArrayList<ITuple>().iterator() : carrier.iterator();
        }
        page.clear();
        position = 0;
        // A page size of zero or less drains the whole source into one page. Deleted tuples are
        // skipped without counting, so with pageSize 2 and a source t1, deleted t2, t3, the page
        // holds t1 and t3.
        while (source.hasNext() && (pageSize <= 0 || page.size() < pageSize)) {
            ITuple tuple = source.next();
            if (!tuple.isDeleted()) {
                page.add(tuple);
            }
        }
    }

    public boolean hasNext() throws KAON2Exception {
        if (closed) {
            return false;
        }
        if (position >= page.size()) {
            // If the refill finds nothing, the page stays empty and hasNext returns false.
            fillPage();
        }
        return position < page.size();
    }

    public ITuple next() throws KAON2Exception {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        last = page.get(position++);
        return last;
    }

    /**
     * Removes the last tuple handed out from the fact store.
     */
    public void remove() throws KAON2Exception {
        if (last == null) {
            throw new IllegalStateException();
        }
        // Only the store changes; the tuple is still on the current page.
        edb.removeFacts(predicate, last);
        last = null;
    }

    public void close() throws KAON2Exception {
        closed = true;
        page.clear();
        source = null;
    }

    public PredicateSymbol getPredicateSymbol() {
        return predicate;
    }

    public void setBasePredicateSymbol(PredicateSymbol ps) {
        basePredicate = ps;
    }

    public PredicateSymbol getBasePredicateSymbol() {
        return basePredicate;
    }
}
