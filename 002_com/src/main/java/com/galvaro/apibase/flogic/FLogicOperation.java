/*
 * Abstract base for a named operation on an FLogic ontology, whose subclasses put their changes in
 * doExecute. execute wraps that call with listener notifications: started first, then completed on
 * normal return or aborted on any exception. Subclasses report progress through advanceWork. The
 * transaction methods default to write mode limited to the ontology.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.api.SupportsLongTransactions;
import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.apibase.NoOpProgressListener;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;

@ExcludePublicMembers
public abstract class FLogicOperation {
    private final String  name;
    protected ProgressListener listener;
    protected final FLogicOntology ontology;

    protected int workDone;
    protected int workTotal;
    /**
     * Static, so one value is shared by every operation; LiteralHelper also reads and sets it.
     */
    public static boolean reportAborted = false;
    public FLogicOperation(FLogicOntology ontology, String name) {
        this.ontology = ontology;
        this.name=name;
        listener = new NoOpProgressListener();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public Map<String, Object> getInfo() {
        return null;
    }

    public FLogicOntology getOntology() {
        return ontology;
    }

    public final void execute(ProgressListener listener)
        throws KAON2Exception, InterruptedException {
        // A null argument keeps the current listener, which starts as the no-op one, so the
        // listener is never null.
        if (listener != null)
            this.listener = listener;
        // Stays false when doExecute throws, so the finally block reports an abort and the
        // exception still propagates.
        boolean completed = false;
        this.listener.operationStarted();

        try {
            doExecute();
            completed = true;
        } finally {
            if (completed) {
                this.listener.operationCompleted();
                if (reportAborted)
                    this.listener.operationAborted();
            } else {
                this.listener.operationAborted();
            }
        }
    }

    protected void advanceWork(int work) {
        workDone = workDone + work;
        // Keeps the total at least one above the work done. For example, done 0 and total 0, then
        // advancing by 5, gives done 5 and total 6.
        workTotal = Math.max(workDone+1, workTotal);
        listener.workUnitCompleted(workDone, workTotal);
    }

    /**
     * Executes this {@link FLogicOperation}'s core, thus perfoming the changes to the
     * ontology.
     */
    protected abstract void doExecute() throws KAON2Exception, InterruptedException;

    /**
     * Checks if this {@link FLogicOperation} has more work to do.
     * Usually, this method always returns <code>false</code>.
     * @return Whether this {@link FLogicOperation} has more work to do.
     */
    public boolean hasMoreWork() {
        return false;
    }

    public SupportsLongTransactions.Mode getTransactionMode() {
        return SupportsLongTransactions.Mode.Write;
    }

    public SupportsLongTransactions.Extension getTransactionExtension() {
        return SupportsLongTransactions.Extension.OntologyOnly;
    }

    protected void removeLiteral(Literal literal) throws KAON2Exception {
        List<FactFormula> literals = Collections.<FactFormula>singletonList(literal);
        // The same one-element list is passed as both arguments.
        ontology.bulkRemoveFacts(literals, literals);
    }
}
