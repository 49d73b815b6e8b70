/*
 * Session over a TermStore that queues RelationTables through submit and withdraw, counts pending
 * ones, waits on them, and flushes.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.KAON2Exception;

public interface TermSession {

    void reset();

    public boolean awaitPending(int i) throws KAON2Exception, InterruptedException;

    public void flush() throws KAON2Exception;

    public void submit(RelationTable table) throws KAON2Exception, InterruptedException;

    void withdraw(RelationTable table);

    public TermStore getStore();

    public int pendingCount();
}
