/*
 * A ClassAtom used as a term of a DbAtom, with a settable link back to a DbAtom.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;

public final class DbSlotClause extends ClassAtom {

    /**
     * Null until setDbNode is called; it is not final, so the link can be set after both objects
     * exist.
     */
    protected DbAtom dbNode;

    public DbSlotClause(Argument arguments[], int i, int j) {
        super(heads, 0, 0, arguments, i, j, false);
    }

    public void setDbNode(DbAtom _dbNode) {
        dbNode = _dbNode;
    }

    public DbAtom getDbNode() {
        return dbNode;
    }
}
