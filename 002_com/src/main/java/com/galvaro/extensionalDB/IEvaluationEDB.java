/*
 * Declares what an evaluator needs from an extensional database beyond plain fact access.
 * Intermediate relations are addressed by int store handles. A handle comes from getStoreHandle,
 * is filled through one of the store methods, and is read back either as a tuple iterator or as a
 * KAON2 cursor. Lists of handles are later cleared or deleted together. The retrieve and infer
 * overloads take a rule body or head as literal arrays, together with maps between variables and
 * integer positions.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/**
 * An extensional database that also evaluates rule bodies over its facts and
 * keeps intermediate results in numbered stores.
 */
public interface IEvaluationEDB extends IEDB {

    IEDB getEDB();

    void addFacts(Literal[] templates, Literal[] facts) throws KAON2Exception;

    void removeFacts(Literal[] templates, Literal[] facts) throws KAON2Exception;

    boolean isRewritable(Literal... literals) throws KAON2Exception;

    int getStoreHandle(int ordHandle, int usageCounter) throws KAON2Exception;

    int getSize(int storeHandle) throws KAON2Exception;

    boolean hasFacts(int storeHandle) throws KAON2Exception;

    void clearStores(List<Integer> handles) throws KAON2Exception;

    void deleteStores(List<Integer> handles) throws KAON2Exception;

    int store(Iterator<ITuple> it, int storeHandle) throws KAON2Exception;

    int store(EdbTupleCursor cursor, int storeHandle) throws KAON2Exception;

    Iterator<ITuple> retrieve(int storeHandle) throws KAON2Exception;

    EdbTupleCursor retrieveTupleStream(int storeHandle) throws KAON2Exception;

    Iterator<ITuple> retrieve(Iterator<ITuple> it, Map<Variable, Integer> bind, Literal[] body, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel, RetrievalContext context) throws KAON2Exception;

    Iterator<ITuple> retrieve(VariableLevels[] templateCol, Literal[] body, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel) throws KAON2Exception;

    void infer(VariableLevels[] templateCol, Literal[] head, Collection<Term> keepExVars, Map<Integer, Variable> varsToLevel,
        int headStoreHandle, int bodyStorehandle) throws KAON2Exception;

    /**
     * Unlike the other two infer overloads, this one has a nullsGood flag and takes only a head
     * store handle, not a body store handle.
     */
    void infer(boolean nullsGood, VariableLevels[] templateCol, Literal[] head, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel, int headStoreHandle) throws KAON2Exception;

    void infer(Iterator<ITuple> it, Map<Variable, Integer> bind, Literal[] head, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel, int bodyStorehandle, int headStoreHandle) throws KAON2Exception;

    /**
     * Results go into the caller's matches list instead of being returned, so the caller creates
     * and owns that list.
     */
    void match(int templateHandle, Rule rule, Literal fact, List<MatchRecord> matches) throws KAON2Exception;
}
