/*
 * Opens a window listing a relation's tuples in a table whose header can sort the columns. The
 * rows come from a QueryResultTableModel, and a listener on the sortable header connects header
 * changes with the table and that model.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.extension.Relation;

import com.galvaro.gui.SortableTableHeader;

/**
 * The <code>RelationDetailsFrame</code> class is a window that shows the tuples of a relation in a table that can be sorted by its columns.
 * 
 */
public class RelationDetailsFrame extends JFrame {

    protected final Relation relation;

    protected final BuiltinRegistry store;

    protected final QueryResultTableModel tableModel;

    protected final JTable table;

    public RelationDetailsFrame(Relation relation,BuiltinRegistry store,PredicateIndex ruleEngine,String label) throws KAON2Exception {
        super(label);
        this.relation=relation;
        this.store=store;
        // Names are shortened with the shared Namespaces.INSTANCE, not with a graph's own
        // namespaces.
        tableModel=new QueryResultTableModel(relation,Namespaces.INSTANCE,ruleEngine);
        table=new JTable(tableModel);
        SortableTableHeader header=new SortableTableHeader(table.getColumnModel());
        table.setTableHeader(header);
        // The listener gets this frame, the table and the model, so it can act on header property
        // changes such as sorting.
        header.addPropertyChangeListener(new TableHeaderChangeListener(this,table,tableModel));
        getContentPane().add(new JScrollPane(table));
        // Closing disposes only this window, leaving the monitor that opened it running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(500,400);
        setVisible(true);
    }
}
