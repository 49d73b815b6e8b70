/*
 * Adapts a source cursor to the arguments of a literal. Each row is an array with one slot per
 * argument. Constant arguments are written into it once, at construction. Variable arguments are
 * copied from the source's current row through bindings, each a pair of source column and argument
 * position. Row order and the end of rows come from the source, and rowIndex counts the moves
 * since open.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.ResultCursor;

public class LiteralRowSource implements ResultCursor {
    
    protected final Object[] values;
    protected final int[][] bindings;
    protected final ResultCursor source;
    
    protected int rowIndex;
    
    private static final String[] messages = {"", ""};
    
    /**
     * The variables array gives the source's column order, and a variable missing from it raises
     * an exception. For example, p(X,"a",Y) with variables [Y,X] gives values[1]="a" and the
     * bindings {1,0} and {0,2}.
     */
    protected LiteralRowSource(Literal literal, Variable[] variables, ResultCursor source) throws KAON2Exception {
        this.source = source;
        final int arity = literal.getPredicate().getArity();
        values = new Object[arity];

        // The bindings array gets one slot for each argument whose getArgumentVariable is
        // non-null.
        int anonymousCount = 0;
        for(int i = 0; i<arity; ++i) {
            if(literal.getArgumentVariable(i)!=null) ++anonymousCount;
        }
        bindings = new int[anonymousCount][];
        
        int j=0;
        for(int i = 0; i<arity; ++i) {
            Term term = literal.getArgument(i);
            if(term instanceof Variable) {
                Variable variable = (Variable)term;
                int index = indexOf(variable, variables);
                if(index==-1) {
                    throw new KAON2Exception(messages[1]+variable.getVariableName()+messages[0]);
                }
                bindings[j++] = new int[] {index,i};
            } else {
                // Arguments that are not variables are cast to Constant, and their raw value is
                // stored.
                values[i] = ((Constant)term).getValue();
            }
        }
    }
    
    protected int indexOf(Variable v, Variable[] vv) {
        for(int i=0; i<vv.length; ++i) {
            if(v.equals(vv[i])) return i;
        }
        return -1;
    }

    public int getArity() {
        return values.length;
    }

    public void open() throws KAON2Exception {
        rowIndex = 0;
        source.open();
        // Values are refreshed only when the source has a row; otherwise the variable slots keep
        // their old contents.
        if(!source.isAfterLast()) refresh();
    }

    public void closeCursor() throws KAON2Exception {
        source.closeCursor();
    }

    /**
     * The same array is returned each time and overwritten by refresh, so a caller has to copy it
     * to keep a row.
     */
    public Object[] currentRow() {
        return values;
    }

    public boolean isAfterLast() throws KAON2Exception {
        return source.isAfterLast();
    }

    public void moveToNextRow() throws KAON2Exception {
        // Once the source is past its last row this does nothing, so rowIndex stops growing.
        if(!source.isAfterLast()) {
            ++rowIndex;
            source.moveToNextRow();
            refresh();
        }
    }
    
    public int getIndex() throws KAON2Exception {
        return rowIndex;
    }
    
    protected void refresh() throws KAON2Exception {
        Object[] sourceValues = source.currentRow();
        for(int i=0; i<bindings.length; ++i) {
            int[] binding = bindings[i];
            values[binding[1]] = sourceValues[binding[0]];
        }
    }
    
}
