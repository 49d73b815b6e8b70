/*
 * An H2-backed evaluation EDB that serves as its own underlying EDB. Template-based fact insertion
 * is translated to SQL by the LiteralSqlTranslator that openStore creates. Matching builds one
 * MatchEvaluation per match record and evaluates it against this object.
 */
package com.galvaro.extensionalDB.h2;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.MatchRecord;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.evaluationedb.MatchEvaluation;
import com.galvaro.extensionalDB.h2.intern.ConnectionSettings;
import com.galvaro.extensionalDB.h2.intern.LiteralSqlTranslator;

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

public class H2EvaluationEDB extends AbstractH2EDB implements IEvaluationEDB {

    public H2EvaluationEDB(IConfig conf) {
        super(conf);
    }

    public void addFacts(Literal[] templates, Literal[] facts) throws KAON2Exception, KAON2Exception {
        // Translation errors that are already KAON2Exception pass through unchanged; any other
        // exception is wrapped, so callers handle a single exception type.
        try {
            LiteralSqlTranslator store = getStore();
            store.translate(templates, facts);
        } catch (KAON2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new KAON2Exception(e);
        }
    }
    
    @Override
	protected LiteralSqlTranslator getStore() {
    	// The cast relies on openStore producing a LiteralSqlTranslator.
    	return (LiteralSqlTranslator) super.getStore();
	}
    
    @Override
	protected LiteralSqlTranslator openStore(ConnectionSettings cd, boolean readOnly) throws KAON2Exception {
    	// Creates the store as a LiteralSqlTranslator so the narrowed getStore can cast it.
    	return new LiteralSqlTranslator(cd, readOnly);
    }

    public void clearStores(List<Integer> handles) throws KAON2Exception, KAON2Exception {
        // empty
    }

    public void deleteStores(List<Integer> handles) throws KAON2Exception, KAON2Exception {
        // Deletion goes through clearStores with the same handles.
        clearStores(handles);
    }

    public IEDB getEDB() {
        // Returning this means getEDBDelegate in AxiomTupleStore unwraps to this very object.
        return this;
    }

    public int getSize(int storeHandle) throws KAON2Exception {
        return 0;
    }

    public int getStoreHandle(int ordHandle, int usageCounter) throws KAON2Exception {
        return 0;
    }

    public boolean hasFacts(int storeHandle) throws KAON2Exception {
        return false;
    }

    public void match(int templateHandle, Rule rule, Literal fact, List<MatchRecord> matches) throws KAON2Exception {
        // The interrupt flag is read once. If it is set, only the first match record is evaluated.
        boolean interrupted = AbstractH2EDB.interruptFlag;
        for (MatchRecord rec : matches) {
            Rule r = rec.getRule();
            Literal src = rec.getLiteral();
            int srcHandle = rec.getStart();
            int trgHandle = rec.getEnd();
            // Each evaluation combines the caller's template handle, rule and fact with the
            // record's rule, literal and start and end handles.
            MatchEvaluation eval = new MatchEvaluation(templateHandle, rule, fact, r, src, srcHandle, trgHandle);
            eval.evaluate(this);
            if (interrupted) {
                break;
            }
        }
    }

    public void infer(VariableLevels[] templateCol, Literal[] head, Collection<Term> keepExVars, Map<Integer, Variable> varsToLevel,
        int headStoreHandle, int bodyStorehandle) throws KAON2Exception, KAON2Exception {
    }

    public void infer(boolean nullsGood, VariableLevels[] templateCol, Literal[] head, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel, int headStoreHandle) throws KAON2Exception {
    }

    public void infer(Iterator<ITuple> it, Map<Variable, Integer> bind, Literal[] head, Collection<Term> keepExVars, Map<Integer, Variable> varsToLevel,
        int bodyStorehandle, int headStoreHandle) throws KAON2Exception {
    }

    public boolean isRewritable(Literal... lits) throws KAON2Exception {
        // Reports every literal set as rewritable, whatever its contents.
        return true;
    }

    public void removeFacts(Literal[] templates, Literal[] facts) throws KAON2Exception, KAON2Exception {
    }

    public void dropStores(List<Integer> handles) throws KAON2Exception, KAON2Exception {
    }

    public Iterator<ITuple> retrieve(int storeHandle) throws KAON2Exception {
        return null;
    }

    public Iterator<ITuple> retrieve(Iterator<ITuple> it, Map<Variable, Integer> bind, Literal[] body, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel, RetrievalContext context) throws KAON2Exception {
        return null;
    }

    public Iterator<ITuple> retrieve(VariableLevels[] templateCol, Literal[] body, Collection<Term> keepExVars,
        Map<Integer, Variable> varsToLevel) throws KAON2Exception {
        return null;
    }

    public int store(Iterator<ITuple> it, int storeHandle) throws KAON2Exception {
        return 0;
    }

	@Override
	public EdbTupleCursor retrieveTupleStream(int storeHandle)
			throws KAON2Exception {
		return null;
	}

	@Override
	public int store(EdbTupleCursor cursor, int storeHandle)
			throws KAON2Exception {
		return 0;
	}

}
