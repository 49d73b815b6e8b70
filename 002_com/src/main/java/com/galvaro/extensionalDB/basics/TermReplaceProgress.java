/*
 * Counts processed work units and reports each increment to a ProgressListener together with the
 * fixed total. Processed starts at zero, so the first report is 1 of total.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.ProgressListener;

@ExcludePublicMembers
public class TermReplaceProgress {

    protected final ProgressListener listener;
    protected final int total;
    protected int processed;

    public TermReplaceProgress( ProgressListener listener, int total ) {
        this.listener = listener;
        this.total = total;
    }

    public void workUnitProcessed() {
        processed++;
        listener.workUnitCompleted( processed, total );
    }
    
}
