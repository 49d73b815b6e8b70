package org.semanticweb.kaon2.datalog.extension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Walks the literals that a compiler evaluates in one go and tells, for the
 * current literal, how its arguments are bound by the rows of the incoming
 * cursor and how the rows of the resulting cursor are laid out. Between two
 * literals the rows carry all variables bound so far; after the last literal
 * they carry the requested variables in their order.
 */
public class LiteralCursor {
    protected final DatalogExtension compiler;
    protected final Literal[] literals;
    protected final Variable[] outgoingVariables;
    protected List<Variable> layout;
    protected int position;
    protected Object[] arguments;
    protected int[][] childBindingMap;
    protected int[][] extensionBindingMap;
    protected int[][] cursorArgument;

    public LiteralCursor(DatalogExtension compiler, Literal[] literals, Variable[] incomingVariables, Variable[] outgoingVariables, int cacheSize) {
        this.compiler = compiler;
        this.literals = literals;
        this.outgoingVariables = outgoingVariables;
        // The rows of the incoming cursor carry the incoming variables in this order.
        this.layout = new ArrayList<Variable>(Arrays.asList(incomingVariables));
    }

    public boolean hasMoreLiterals() {
        return position < literals.length;
    }

    /**
     * Moves to the next literal and computes its bindings.
     */
    public Literal nextLiteral() throws KAON2Exception {
        Literal literal = literals[position++];
        int arity = literal.getArity();
        arguments = new Object[arity];
        List<Variable> newVariables = new ArrayList<Variable>();
        List<int[]> equalGroups = new ArrayList<int[]>();
        int[] firstPosition = new int[arity];
        for (int i = 0; i < arity; i++) {
            Term argument = literal.getArgument(i);
            if (argument instanceof Variable) {
                // A variable already in the layout is bound by the incoming row at that column.
                int index = layout.indexOf(argument);
                if (index >= 0)
                    arguments[i] = new VariableSlot(index);
                else {
                    // A free variable seen again in the same literal is recorded as an equality
                    // between its first position and this one.
                    int seen = newVariables.indexOf(argument);
                    if (seen < 0) {
                        newVariables.add((Variable) argument);
                        // Indexed by new-variable number, which stays below the arity, so the
                        // array is large enough.
                        firstPosition[newVariables.size() - 1] = i;
                    } else
                        equalGroups.add(new int[] { firstPosition[seen], i });
                }
            } else
                arguments[i] = argument;
        }
        // A negated literal can only be tested with all arguments bound, so it may not introduce
        // variables.
        if (!literal.isPositive() && !newVariables.isEmpty())
            throw new KAON2Exception("Unbound variables in the negated literal " + literal);
        cursorArgument = equalGroups.isEmpty() ? null : equalGroups.toArray(new int[equalGroups.size()][]);
        List<Variable> next = new ArrayList<Variable>(layout);
        next.addAll(newVariables);
        // Between literals the row keeps every bound variable, old ones then new ones; after the
        // last literal it holds only the outgoing variables.
        List<Variable> result = hasMoreLiterals() ? next : Arrays.asList(outgoingVariables);
        List<int[]> childPairs = new ArrayList<int[]>();
        List<int[]> extensionPairs = new ArrayList<int[]>();
        for (int target = 0; target < result.size(); target++) {
            Variable variable = result.get(target);
            int index = layout.indexOf(variable);
            // Values already in the incoming row are copied from there; new ones come from the
            // first position of that variable in the literal.
            if (index >= 0)
                childPairs.add(new int[] { index, target });
            else {
                int seen = newVariables.indexOf(variable);
                // An outgoing variable bound neither earlier nor by this literal can not be
                // produced.
                if (seen < 0)
                    throw new KAON2Exception("The variable " + variable + " is not bound by the literals");
                extensionPairs.add(new int[] { firstPosition[seen], target });
            }
        }
        childBindingMap = childPairs.toArray(new int[childPairs.size()][]);
        extensionBindingMap = extensionPairs.toArray(new int[extensionPairs.size()][]);
        // The resulting layout is the incoming layout of the next literal.
        layout = new ArrayList<Variable>(result);
        return literal;
    }

    /**
     * @return per argument of the current literal: a {@link VariableSlot}, the term of a constant, or <code>null</code> for a free variable
     */
    public Object[] getArguments() {
        return arguments;
    }

    /**
     * @return pairs (column of the incoming row, column of the resulting row)
     */
    public int[][] getChildBindingMap() {
        return childBindingMap;
    }

    /**
     * @return pairs (argument of the literal, column of the resulting row)
     */
    public int[][] getExtensionBindingMap() {
        return extensionBindingMap;
    }

    /**
     * @return the groups of argument positions of a free variable that occurs more than once, or <code>null</code>
     */
    public int[][] getCursorArgument() {
        return cursorArgument;
    }

    public DatalogExtension getCompiler() {
        return compiler;
    }
}
