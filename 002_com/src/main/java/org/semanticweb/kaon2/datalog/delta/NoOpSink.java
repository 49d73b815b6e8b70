/*
 * A task whose accept and execute do nothing, shared through INSTANCE; FlagDelta.createTask
 * returns it.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ProgramVisitor;

public class NoOpSink implements DatalogTask {

    protected NoOpSink() {
        // singleton
    }

    public static final DatalogTask INSTANCE = new NoOpSink();

    @Override
    public void accept(ProgramVisitor visitor) {
        // do nothing
    }

    public void execute() {
        // do nothing
    }
}
