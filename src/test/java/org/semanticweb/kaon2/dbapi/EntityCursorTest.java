/*
 * Checks that an EntityCursor over one table cursor returns the table's entities in row order. The
 * test reads one row, then asks for the size, and expects a count of all rows rather than of the
 * rows left. After counting, the cursor is expected to go on from the second row, and a marker
 * attribute set on the shared ExecutionContext is expected to be unchanged.
 */
package org.semanticweb.kaon2.dbapi;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * A cursor over the entities held in a table, sharing an execution context.
 */
public class EntityCursorTest {

    @Test
    public void countingTheRowsKeepsTheSharedContextOpen() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        TupleTable table = new TupleTable(1);
        table.appendRow(new Object[] { f.owlClass("a") });
        table.appendRow(new Object[] { f.owlClass("b") });
        ExecutionContext context = new ExecutionContext();
        // The attribute acts as a marker: if counting ended the shared context, its value would no
        // longer read "open".
        context.setAttribute("session", "open");
        EntityCursor cursor = new EntityCursor(context, new ResultCursor[] { table.iterator() });
        Assert.assertEquals(f.owlClass("a"), cursor.next());
        // size reports both rows even though one has already been returned by next.
        Assert.assertEquals(2, cursor.size());
        Assert.assertEquals("open", context.getAttribute("session"));
        // After counting, next still returns b, so counting did not use up the remaining rows.
        Assert.assertEquals(f.owlClass("b"), cursor.next());
        Assert.assertFalse(cursor.hasNext());
    }
}
