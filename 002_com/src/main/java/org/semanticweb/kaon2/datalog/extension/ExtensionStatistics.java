package org.semanticweb.kaon2.datalog.extension;

/**
 * A relation that knows how many tuples it holds.
 */
public interface ExtensionStatistics {

    /**
     * The number of tuples held now; 0 when empty.
     */
    public int size();
}
