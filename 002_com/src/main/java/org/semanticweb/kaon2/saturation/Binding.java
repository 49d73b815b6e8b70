package org.semanticweb.kaon2.saturation;

/**
 * A substitution: binds the variables (leaves) of clauses to terms, by the index of the leaf.
 */
public class Binding {

    /**
     * The empty substitution; it binds nothing.
     */
    public static final Binding EMPTY = new Binding();

    /**
     * Indexed by leaf index; a null entry means unbound.
     */
    protected Position[] values = new Position[8];

    public Position get(Leaf leaf) {
        int index = leaf.getIndex();
        // An index past the array is unbound, so get never fails for large indexes.
        return index < values.length ? values[index] : null;
    }

    public void bind(Leaf leaf, Position value) {
        int index = leaf.getIndex();
        if (index >= values.length) {
            // Doubles, or grows to index+1 if that is more: length 8 and index 20 give 21.
            Position[] newValues = new Position[Math.max(2 * values.length, index + 1)];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }
        values[index] = value;
    }

    /**
     * Resets the entries but keeps the array size.
     */
    public void clear() {
        java.util.Arrays.fill(values, null);
    }

    /**
     * Applies this substitution to a term, building the new terms in the given context.
     */
    public Position substitute(Context context, Position term) {
        if (term instanceof Leaf) {
            Position value = get((Leaf)term);
            // A bound value is returned as is, not substituted again, so renamings apply
            // simultaneously.
            return value == null ? term : value;
        }
        switch (term.getArity()) {
        case 0:
            return term;
        case 1:
            return context.makeTerm(term.isBindable(), term.getSymbolId(), substitute(context, term.getChild(0)));
        default:
            return context.makeTerm(term.isBindable(), term.getSymbolId(), substitute(context, term.getChild(0)), substitute(context, term.getChild(1)));
        }
    }

    /**
     * Applies this substitution to both terms of a literal.
     */
    public Argument substitute(Context context, Argument literal) {
        // A unary literal keeps CONSTANT as its right term, so only the left term is substituted.
        if (literal.isConstantRight())
            return context.makeUnaryLiteral(literal.isPositive(), substitute(context, literal.getLeftTerm()));
        return context.makeBinaryLiteral(literal.isPositive(), substitute(context, literal.getLeftTerm()), substitute(context, literal.getRightTerm()));
    }

}
