/*
 * Declares the extensional database: facts stored per predicate as tuples, grouped into modules,
 * with lookups, counts and renames over them. It declares paired calls for a connection
 * (createConnection and closeConnection), for bulk loading (preLoading and postLoading) and for
 * transactions (transactionBegin with commit or rollback), and JDBC savepoints inside
 * transactions. Lookups come in overloads that take a single tuple, a tuple carrier or a first
 * argument, each with an IRestriction, and return either a carrier or an iterator.
 */
package com.galvaro.extensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.internalapi.ITupleIterator;

import java.sql.Savepoint;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The extensional database: stores the facts of the predicates, per module,
 * and answers lookups over them. Implemented in memory, in RAM with indexes
 * and in H2.
 */
public interface IEDB {

    IConfig getConfig();

    String getTypeInShortFormat();

    String getTypeInLongFormat();

    /**
     * isDatabaseEDB and isPersistent are separate queries, so an implementation can answer them
     * differently.
     */
    boolean isDatabaseEDB();

    boolean isPersistent();

    boolean isEmpty();

    void setVerbose(boolean verbose);

    void setSamplingRate(int rate) throws KAON2Exception;

    boolean isInferencingModeOn();

    /**
     * The mode is switched through this setter and read back through isInferencingModeOn.
     */
    void setInferencingMode(boolean on) throws KAON2Exception;

    Set<Term> getEvaluableRules();

    Set<PredicateSymbol> getEvaluablePredicateSymbols();

    Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception;

    void createConnection() throws KAON2Exception;

    void closeConnection() throws KAON2Exception;

    boolean isConnected() throws KAON2Exception;

    void preLoading() throws KAON2Exception;

    void postLoading() throws KAON2Exception;

    void clear() throws KAON2Exception;

    void transactionBegin() throws KAON2Exception;

    void transactionCommit() throws KAON2Exception;

    void transactionRollback() throws KAON2Exception;

    /**
     * Savepoints are java.sql.Savepoint objects, and one from setSavepoint is what
     * rollbackToSavepoint takes.
     */
    Savepoint setSavepoint() throws KAON2Exception;

    void rollbackToSavepoint(Savepoint savepoint) throws KAON2Exception;

    void createModule(Term module) throws KAON2Exception;

    void removeModule(Term module) throws KAON2Exception;

    /**
     * Modules are identified by Term, so a rename maps one term to another.
     */
    void renameModule(Term oldModule, Term newModule) throws KAON2Exception;

    void addFact(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

    void addFacts(PredicateSymbol predicate, List<ITuple> tuples) throws KAON2Exception;

    /**
     * The single-tuple and list overloads both return an int, whereas addFact and addFacts return
     * nothing.
     */
    int removeFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

    int removeFacts(PredicateSymbol predicate, List<ITuple> tuples) throws KAON2Exception;

    boolean existsTerm(Term term) throws KAON2Exception;

    int getNumberOfReferences(Term term) throws KAON2Exception;

    boolean hasFacts(PredicateSymbol predicate) throws KAON2Exception;

    /**
     * Separate from hasMoreThanOneFacts below, which asks about the same predicate and tuple.
     */
    boolean hasFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

    boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

    ITupleCarrier getFacts(PredicateSymbol predicate) throws KAON2Exception;

    int getNumberOfFacts(PredicateSymbol predicate) throws KAON2Exception;

    /**
     * The tuple and carrier overloads both take an IRestriction, while the predicate-only count
     * takes none.
     */
    int getNumberOfFacts(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

    int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception;

    /**
     * Takes a column number together with the predicate.
     */
    int getNumberOfDifferentValues(PredicateSymbol predicate, int column) throws KAON2Exception;

    ITupleCarrier filter(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

    ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception;

    /**
     * Has the same parameters as the carrier overload of filter but a different name.
     */
    ITupleCarrier filterCompletions(PredicateSymbol predicate, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception;

    ITupleIterator tupleIterator(PredicateSymbol predicate, Term firstArgument, IRestriction restriction) throws KAON2Exception;

    ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

    ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception;

    /**
     * These overloads add a leading int index to the three tupleIterator forms above, with
     * otherwise the same parameters.
     */
    ITupleIterator tupleIterator(int index, PredicateSymbol predicate, Term firstArgument, IRestriction restriction) throws KAON2Exception;

    ITupleIterator tupleIterator(int index, PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

    ITupleIterator tupleIterator(int index, PredicateSymbol predicate, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception;

    void renamePredicate(PredicateSymbol oldPredicate, PredicateSymbol newPredicate) throws KAON2Exception;

    void renameTerm(Term oldTerm, Term newTerm) throws KAON2Exception;

    /**
     * The overloads add a TermReplaceProgress and, in the next one, a module to limit the rename.
     */
    void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) throws KAON2Exception;

    void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress) throws KAON2Exception;

    /**
     * Takes the predicate, its arguments, the old and new terms, and an int array of positions.
     */
    void renameTerm(PredicateSymbol predicate, Term[] arguments, Term oldTerm, Term newTerm, int[] positions) throws KAON2Exception;

    void renameTerm(PredicateSymbol predicate, Term[] arguments, Term oldTerm, Term newTerm, int[] positions, TermReplaceProgress progress) throws KAON2Exception;
}
