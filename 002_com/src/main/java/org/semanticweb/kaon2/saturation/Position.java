/*
 * Provides the shared base for terms, holding a symbol together with a symbol id, depth and
 * bindable flag fixed at construction. Subclasses supply arity, children, matching and printing.
 * Clause.matchTerm compares terms by symbol id, while Argument and Clause compare them by symbol
 * identity through hasSameSymbol.
 */
package org.semanticweb.kaon2.saturation;

public abstract class Position {

    protected final Candidate symbol;
    protected final int symbolId;
    protected final int depth;
    protected final boolean bindable;

    public Position(Candidate symbol, boolean bindable, int symbolId, int depth) {
        this.symbol = symbol;
        this.symbolId = symbolId;
        this.depth = depth;
        this.bindable = bindable;
    }

    public final Candidate getSymbol() {
        return symbol;
    }

    public final boolean isBindable() {
        return bindable;
    }

    /**
     * Any Leaf counts as a variable, so subclasses of Leaf do too.
     */
    public final boolean isVariable() {
        return this instanceof Leaf;
    }

    public abstract int getArity();
    public abstract Position getChild(int n);

    public final int getSymbolId() {
        return symbolId;
    }

    public final int getDepth() {
		return depth;
	}

	/**
	 * This and the next two accessors read the atom, index and negated fields of the symbol
	 * directly.
	 */
	public final Atom getKind() {
        return symbol.atom;
    }

    public final int getSymbolRank() {
        return symbol.index;
    }

	public final boolean isSymbolFunctional() {
		return symbol.negated;
	}

    public final boolean hasSameSymbol(Position other) {
        // Reference comparison on the symbol object, which is stricter than comparing symbol ids.
        return this.symbol == other.symbol;
    }

    public abstract boolean matches(Position other);
    public abstract void appendTo(StringBuffer buffer, boolean parenthesize);
    public abstract void appendTo(StringBuffer buffer, boolean parenthesize, Context context);
    public abstract String toStringWith(Context context);

}
