/*
 * Tests the two-column table viewer with its cell editors. setUp builds a model with an "age" /
 * "integer" row and an empty last row. A content listener refuses the value "refused" and records
 * every accepted change. The Range column gets a content-assist editor that offers only datatype
 * names starting with the typed text and takes only proposals. Each test edits a cell through the
 * type helper and checks the row model, the table widget and the recorded events.
 */
package com.galvaro.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.fieldassist.ContentAssistTextCellEditor;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.TableContentAdapter;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The table viewer with its cell editors (needs a display, e.g. under Xvfb): a value typed into
 * a cell's editor changes the row and reaches the content listener.
 */
public class StandardTableViewerTest {

    private Shell _shell;
    private StandardTableViewer _viewer;
    private AbstractTableContentModel _model;
    private CellEditor[] _editors;
    /**
     * Collects the events the listener accepted, in order; a new list for each test instance.
     */
    private List<TableChangeEvent> _changes = new ArrayList<TableChangeEvent>();

    @Before
    public void setUp() {
        _shell = new Shell(Display.getDefault());
        _viewer = new StandardTableViewer(_shell, new String[] { "Name", "Range" }, StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED);
        _model = new AbstractTableContentModel() {
            public ITableRow addRow() {
                // TableRow appears to register itself with the model on construction, as
                // initializeModel creates rows without storing them.
                return new TableRow(this, new Object[] { null, null });
            }

            public void initializeModel(Object selection) {
                // Cleared first so that initializing again does not add the two rows a second
                // time.
                _rows.clear();
                new TableRow(this, new Object[] { "age", "integer" });
                new TableRow(this, new Object[] { null, null });
            }
        };
        _model.addContentListener(new TableContentAdapter() {
            public boolean acceptCellChange(TableChangeEvent event) {
                // Returning false vetoes the change, so the row keeps its old value and
                // cellChanged is not called.
                return !"refused".equals(event.getNewValue());
            }

            public void cellChanged(TableChangeEvent event) {
                _changes.add(event);
            }
        });
        _viewer.setContentModel(_model);
        ContentAssistTextCellEditor rangeEditor = new ContentAssistTextCellEditor(_viewer.getTable(), SWT.NONE, new IContentProposalProvider() {
            public IContentProposal[] getProposals(String contents, int position) {
                List<IContentProposal> proposals = new ArrayList<IContentProposal>();
                for (String datatype : new String[] { "integer", "string" }) {
                    // Prefix match: "" yields both names, "str" only string and "x" none.
                    if (datatype.startsWith(contents)) {
                        proposals.add(new ContentProposal(datatype));
                    }
                }
                return proposals.toArray(new IContentProposal[0]);
            }
        }, null, null);
        // As proposalsOnlyEditorTakesOnlyProposals shows, typed text that is not a proposal is
        // dropped, so the cell keeps its value.
        rangeEditor.showProposalsOnly(true);
        // Editors are indexed by column, which the type helper relies on when it looks up the
        // control.
        _editors = new CellEditor[] { new TextCellEditor(_viewer.getTable()), rangeEditor };
        _viewer.setCellEditors(_editors);
        _shell.open();
        // The tests use the two rows from initializeModel as present once the input is set.
        _viewer.getTableViewer().setInput("concept");
    }

    @After
    public void tearDown() {
        _shell.dispose();
    }

    /** Edits the cell, types the text and presses Enter. */
    private void type(ITableRow row, int column, String value) {
        // Opens the column's editor on the row, so its control is the active Text before the value
        // is set.
        _viewer.getTableViewer().editElement(row, column);
        Text text = (Text) _editors[column].getControl();
        text.setText(value);
        // DefaultSelection is the event Enter sends to a Text, which applies the editor value.
        text.notifyListeners(SWT.DefaultSelection, new Event());
    }

    @Test
    public void typedValueChangesRowAndReachesListener() {
        ITableRow row = _model.getTableRows()[0];
        type(row, 0, "height");

        assertEquals("height", row.getCellAt(0).getValue());
        assertEquals("height", _viewer.getTable().getItem(0).getText(0));
        // Exactly one change event, carrying both the old and the new value.
        assertEquals(1, _changes.size());
        assertEquals("age", _changes.get(0).getOldValue());
        assertEquals("height", _changes.get(0).getNewValue());
    }

    @Test
    public void refusedChangeKeepsValue() {
        ITableRow row = _model.getTableRows()[0];
        type(row, 0, "refused");

        assertEquals("age", row.getCellAt(0).getValue());
        assertTrue(_changes.isEmpty());
    }

    @Test
    public void valueInLastRowAddsRow() {
        // A value in the empty last row gets a new empty row appended, taking the model and the
        // widget from 2 rows to 3.
        type(_model.getTableRows()[1], 0, "weight");

        assertEquals(3, _model.getTableRows().length);
        assertEquals(3, _viewer.getTable().getItemCount());
    }

    @Test
    public void proposalsOnlyEditorTakesOnlyProposals() {
        ITableRow row = _model.getTableRows()[0];
        // "strin" is only a prefix of a proposal, so it is not taken and the cell stays "integer".
        type(row, 1, "strin");
        assertEquals("integer", row.getCellAt(1).getValue());

        type(row, 1, "string");
        assertEquals("string", row.getCellAt(1).getValue());
    }
}
