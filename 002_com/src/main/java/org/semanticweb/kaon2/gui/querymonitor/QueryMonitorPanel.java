package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.semanticweb.kaon2.datalog.extension.Relation;

/**
 * The <code>QueryMonitorPanel</code> class holds the controls of the query monitor (pause, refresh, clear, save) and the table of the result rows.
 * 
 */
public class QueryMonitorPanel extends JPanel {

    /**
     * The monitored query.
     */
    final MonitorTask task=new MonitorTask();

    /**
     * Pauses and resumes the evaluation.
     */
    final JToggleButton pauseButton;

    /**
     * The table of the result rows.
     */
    final JTable table;

    protected final QueryMonitorFrame frame;

    public QueryMonitorPanel(QueryMonitorFrame frame,final PauseController pauseController) {
        super(new BorderLayout());
        this.frame=frame;
        JPanel buttons=new JPanel();
        pauseButton=new JToggleButton("Pause");
        // The toggle state is the pause state: selecting it pauses the evaluation and deselecting
        // it resumes.
        pauseButton.addActionListener(event -> pauseController.setPaused(pauseButton.isSelected()));
        pauseController.addPauseListener(new PauseStateListener(this));
        buttons.add(pauseButton);
        JButton refreshButton=new JButton("Refresh");
        refreshButton.addActionListener(new RefreshActionListener(this));
        buttons.add(refreshButton);
        JButton clearButton=new JButton("Clear");
        clearButton.addActionListener(new ClearActionListener(this));
        buttons.add(clearButton);
        JButton saveButton=new JButton("Save");
        saveButton.addActionListener(new SaveActionListener(this));
        buttons.add(saveButton);
        add(buttons,BorderLayout.NORTH);
        table=new JTable();
        add(new JScrollPane(table),BorderLayout.CENTER);
    }

    public void refresh() {
        frame.refresh();
    }

    /**
     * Shows the given rows, or none.
     */
    void showResult(TableModel rows) {
        // JTable.setModel rejects null, so a null model is shown as an empty table instead.
        table.setModel(rows==null ? new DefaultTableModel() : rows);
    }

    public JTable getTable() {
        return table;
    }

    /**
     * The query whose result the panel shows.
     */
    class MonitorTask {

        /**
         * The relation holding the answers, or <code>null</code> once cleared.
         */
        Relation result;

        void clear() {
            // Dropping the relation makes the refresh below show an empty table.
            result=null;
            frame.refresh();
        }

        /**
         * Writes the shown rows to a file, one row a line, the cells separated by tabs.
         */
        void save(File file) throws IOException {
            // FileWriter uses the platform's default encoding.
            PrintWriter writer=new PrintWriter(new FileWriter(file));
            try {
                TableModel model=table.getModel();
                // Only the rows are written; column names are left out.
                for (int row=0;row<model.getRowCount();row++) {
                    for (int column=0;column<model.getColumnCount();column++) {
                        if (column>0)
                            writer.print('\t');
                        // A cell whose value is null is written as "null".
                        writer.print(model.getValueAt(row,column));
                    }
                    writer.println();
                }
            } finally {
                // Closed even when writing fails. PrintWriter does not throw on write errors, so
                // save throws IOException only when the file cannot be opened.
                writer.close();
            }
        }
    }
}
