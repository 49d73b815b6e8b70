package org.semanticweb.kaon2.gui.querymonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

import com.galvaro.gui.SortableTableHeader;

/**
 * Manages the changing of headings on the table.
 * 
 */
class TableHeaderChangeListener implements PropertyChangeListener {
    
    /**
     * The table whose header is watched.
     */
    final JTable table;
    
    /**
     * Table model storage.
     */
    final QueryResultTableModel tableModel;
    
    /**
     * Relation details frame storage.
     */
    final RelationDetailsFrame frame;

    /**
     * Constructs the listener.
     * 
     * @param frame relation details frame.
     * @param table a table to manage the heading for.
     * @param tableModel the model of the table.
     */
    TableHeaderChangeListener(RelationDetailsFrame frame, JTable table, QueryResultTableModel tableModel) {
        this.frame = frame;
        this.table = table;
        this.tableModel = tableModel;
    }

    /**
     * The handler.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (lookupStrings[1].equals(event.getPropertyName()) || lookupStrings[0].equals(event.getPropertyName()))  {
            SortableTableHeader tableHeader = (SortableTableHeader) table.getTableHeader();
            tableModel.setHighlighted(tableHeader.getSortColumn().getModelIndex(), tableHeader.getSortOrder());
        }
    }
    
    private static final String[] lookupStrings;
    static {
    String[] s = new String[2];
    char[] c1 = "".toCharArray();
        for (int i = 0; i < c1.length; i++) 
            c1[i] ^=  i % 5 != 0? i % 5 != 1? i % 5 != 2? i % 5 != 3? 103 : 115 : 17 : 122 : 90; 
        s[0] = new String(c1).intern();
    c1 = "".toCharArray();
        for (int i1 = 0; i1 < c1.length; i1++) 
            c1[i1] ^=  i1 % 5 != 0? i1 % 5 != 1? i1 % 5 != 2? i1 % 5 != 3? 103 : 115 : 17 : 122 : 90; 
        s[1] = new String(c1).intern();
    lookupStrings = s;
    }
}
