/*
 * Common base for in-memory storage of one predicate's tuples. It holds the predicate, the
 * compiler it belongs to and the reversed flag, and leaves storage, deletion, indexing, size and
 * reset to subclasses.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.extension.Extension;
import org.semanticweb.kaon2.datalog.extension.ExtensionStatistics;

public abstract class MemoryExtension implements Extension, ExtensionStatistics {
    protected final Predicate predicate;
    protected final DatalogCompiler owner;
    protected final boolean reversed;

    public MemoryExtension(final Predicate predicate, final DatalogCompiler owner, final boolean reversed) {
        this.predicate = predicate;
        this.owner = owner;
        this.reversed = reversed;
    }

    public Predicate getPredicate() {
        return this.predicate;
    }

    public DatalogCompiler getCompiler() {
        return this.owner;
    }

    public boolean isFinal() {
        return this.reversed;
    }

    public int getArity() {
        // A reversed extension carries two extra columns; for example, a binary predicate stored
        // reversed has arity 4.
        return this.predicate.getArity() + (this.reversed ? 2 : 0);
    }

    public boolean isRecursive() {
        return false;
    }

    /**
     * Scores a literal by the number of bound positions in flags and ignores the literal itself;
     * flags {true,false,true} give 2.
     */
    public int matchLiteral(final Literal literal, final boolean[] flags) {
        int bindings = 0;
        for (int i = 0; i < flags.length; ++i) {
            if (flags[i]) {
                ++bindings;
            }
        }
        return bindings;
    }

    public abstract boolean insertTuple(final Object[] tuple);

    public abstract boolean deleteTuple(final Object[] tuple);

    public boolean matches(final Object[] tuple) {
        return this.insertTuple(tuple);
    }

    public abstract void addTuple(final int[] multiequality);

    public abstract int size();

    public abstract void reset();
}
