/*
 * A Swing table model holding a snapshot of a relation's rows, all read once in the constructor.
 * Each cell holds the namespace-abbreviated string of its value, and for final relations an extra
 * text column renders the row's disjunction term. setHighlighted re-sorts the stored rows in
 * place, using the highlighted columns as sort keys.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionList;
import org.semanticweb.kaon2.datalog.extension.Relation;

public class QueryResultTableModel extends AbstractTableModel {
    
    protected final int columnCount;
    
    protected final List<Object[]> rows;
    
    /**
     * Sort keys with the most recently changed column first; each column appears at most once.
     */
    protected final List<SortKey> highlights = new ArrayList<SortKey>();

    public QueryResultTableModel(Relation result,Namespaces namespaces,PredicateIndex ruleEngine) throws KAON2Exception {
        // For final relations each cursor row carries two values past the arity: the disjunction
        // term and its multiplicity, both read below.
        int queryColumnCount=result.getPredicate().getArity();
        // disjunctive results get one extra column showing the disjunction
        if (result.isFinal())
            columnCount=queryColumnCount+1;
        else
            columnCount=queryColumnCount;
        rows=new ArrayList<Object[]>();

        ExecutionContext executionContext=new ExecutionContext();
        ResultCursor resultCursor=result.createCursor(null,executionContext,null,(int[][])null);
        resultCursor.open();
        try {
            // the cursor refills this array on each step
            Object[] row=resultCursor.currentRow();
            DisjunctionBuilder builder=new DisjunctionBuilder();
            while (!resultCursor.isAfterLast()) {
                // A fresh array is needed for each row because the cursor reuses its row array;
                // storing row itself would make every entry alias the last row.
                Object[] cells=new Object[columnCount];
                for (int c=0;c<queryColumnCount;c++) {
                    // Null values get the shared marker instead of failing on toString.
                    if (row[c]==null)
                        cells[c]=nullMarker;
                    else
                        cells[c]=namespaces.abbreviateAsNamespace(row[c].toString());
                }
                if (result.isFinal()) {
                    DisjunctionList dterm=(DisjunctionList)row[queryColumnCount];
                    if (dterm==null)
                        cells[queryColumnCount]="";
                    else {
                        int multiplicity=((Integer)row[queryColumnCount+1]).intValue();
                        // The builder is shared across rows, so it must be cleared before each
                        // term is added.
                        builder.clear();
                        builder.addDisjunction(dterm,Integer.valueOf(multiplicity));
                        StringBuffer text=new StringBuffer();
                        for (int i=0;i<builder.size();i++)
                            builder.get(i).appendTo(i==0 ? text : text.append(" v "),namespaces,ruleEngine);
                        cells[queryColumnCount]=text.toString();
                    }
                }
                rows.add(cells);
                resultCursor.moveToNextRow();
            }
        } finally {
            // The nested finally still closes the execution context even if closing the cursor
            // throws.
            try {
                resultCursor.closeCursor();
            } finally {
                executionContext.close();
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Object getValueAt(int rowIndex,int columnIndex) {
        // An out-of-range index throws IndexOutOfBoundsException from the list or the array.
        return rows.get(rowIndex)[columnIndex];
    }

    public void setHighlighted(int columnIndex,boolean highlighted) {
        // Removes any existing key for this column so that it is not listed twice.
        for (int i=0;i<highlights.size();i++)
            if (highlights.get(i).columnIndex==columnIndex) {
                highlights.remove(i);
                break;
            }
        // For example, toggling column 2 and then column 0 leaves the keys as [0, 2], so column 0
        // comes first in the comparator's key list.
        highlights.add(0,new SortKey(columnIndex,highlighted));
        RowComparator comparator=new RowComparator(highlights);
        // Sorts the stored rows in place; each row keeps its cell array and only the row order
        // changes.
        Collections.sort(rows,comparator);
    }

    private static final String nullMarker;

    static {
        nullMarker="";
    }

}
