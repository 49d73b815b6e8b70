/*
 * Represents a predicate with no columns as a single presence flag: the relation either holds its
 * one empty tuple or is empty. Inserts and deletes set the flag and report its earlier value.
 * Cursors refuse any column pattern, since there are no columns to bind.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class NullaryMemoryExtension extends MemoryExtension {
    /**
     * True once the empty tuple has been inserted and has not since been deleted or reset.
     */
    protected boolean present;
    /**
     * Zero-length arrays created once in the static initializer.
     */
    protected static final Object[] emptyTuple;
    protected static final boolean[] emptyBounds;
    private static final String[] strings;

    public NullaryMemoryExtension(final Predicate predicate, final DatalogCompiler owner, final boolean reversed) {
        super(predicate, owner, reversed);
        this.present = false;
    }

    public TupleCursor createCursor(final RuleVisitor listener, final ExecutionContext context, final boolean[] flags, final int[][] multiequalities) throws KAON2Exception {
        // Bound positions or equality groups make no sense without columns, so a non-empty array
        // of either is rejected with KAON2Exception; null and empty arrays are accepted.
        if (flags != null && flags.length != 0) {
            throw new KAON2Exception(NullaryMemoryExtension.strings[0]);
        }
        if (multiequalities != null && multiequalities.length != 0) {
            throw new KAON2Exception(NullaryMemoryExtension.strings[1]);
        }
        if (listener == null) {
            return new MemoryCursor(this);
        }
        return new ListeningMemoryCursor(this, listener);
    }

    /**
     * Ignores the tuple's contents and returns true when the empty tuple was already present, the
     * same convention IndexedMemoryExtension uses.
     */
    public boolean insertTuple(final Object[] tuple) {
        final boolean result = this.present;
        this.present = true;
        return result;
    }

    /**
     * Returns whether there was anything to delete.
     */
    public boolean deleteTuple(final Object[] tuple) {
        final boolean result = this.present;
        this.present = false;
        return result;
    }

    @Override
    public void addTuple(final int[] multiequality) {
    }

    @Override
    public void reset() {
        this.present = false;
    }

    @Override
    public int size() {
        // At most one tuple can exist, so the size is 0 or 1.
        return this.present ? 1 : 0;
    }

    // decodes the message strings
    static {
        final String[] obj = new String[2];
        final char[] ca = "".toCharArray();
        for (int offset = 0; offset < ca.length; ++offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 119;
                    break;
            }
            ca[offset] = (char)(ca[offset] ^ key);
        }
        obj[0] = new String(ca).intern();
        final char[] ca2 = "".toCharArray();
        for (int offset = 0; offset < ca2.length; ++offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 119;
                    break;
            }
            ca2[offset] = (char)(ca2[offset] ^ key);
        }
        obj[1] = new String(ca2).intern();
        strings = obj;
        emptyTuple = new Object[0];
        emptyBounds = new boolean[0];
    }
}
