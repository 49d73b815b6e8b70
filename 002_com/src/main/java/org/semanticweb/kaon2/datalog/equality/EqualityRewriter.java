/*
 * Wraps a source cursor and replaces each value of its current row by the representative of its
 * equivalence class in the store. The rewrite writes into the very array the source's currentRow
 * returned at construction, so the source's row is changed too. It is redone after open and after
 * each move.
 */
package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/** Normalises tuples against an equality store. */
public class EqualityRewriter implements ResultCursor,DatalogVisitable {

    protected final EqualityStore store;
    protected final ResultCursor source;
    protected final Object[] tuple;

    public EqualityRewriter(EqualityStore store,ResultCursor source) throws KAON2Exception {
        this.store=store;
        this.source=source;
        // Same array as the source's row, not a copy, so rewriting is in place.
        this.tuple=this.source.currentRow();
    }

    public int getArity() {
        return source.getArity();
    }

    public void open() throws KAON2Exception {
        source.open();
        store.rewrite(tuple,tuple.length);
    }

    public void closeCursor() throws KAON2Exception {
        source.closeCursor();
    }

    public Object[] currentRow() throws KAON2Exception {
        return tuple;
    }

    public boolean isAfterLast() throws KAON2Exception {
        return source.isAfterLast();
    }

    public void moveToNextRow() throws KAON2Exception {
        source.moveToNextRow();
        store.rewrite(tuple,tuple.length);
    }

    /**
     * Index and end state come from the source, since rows are rewritten, never added or dropped.
     */
    public int getIndex() throws KAON2Exception {
        return source.getIndex();
    }

    public ResultCursor getSource() {
        return source;
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitEqualityH(this);
    }

    /**
     * A null visitor gives the plain rewriter; otherwise the subclass that reports each step to
     * the visitor.
     */
    public static EqualityRewriter create(RuleVisitor visitor,EqualityStore store,ResultCursor source) throws KAON2Exception {
        if (visitor==null)
            return new EqualityRewriter(store,source);
        return new ObservedEqualityRewriter(visitor,store,source);
    }

}
