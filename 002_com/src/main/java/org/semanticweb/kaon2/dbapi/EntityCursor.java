/*
 * Yields the first column of each row from the sub-cursors, cast to Entity, one element per row;
 * any other columns are ignored.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;

public class EntityCursor extends AbstractCursor<Entity> {
    
    public EntityCursor(ExecutionContext input, ResultCursor[] subCursors) throws KAON2Exception {
        super(input, subCursors);
    }
    
    @Override
    protected Entity readRow() throws KAON2Exception {
        return (Entity)current.currentRow()[0];
    }
}
