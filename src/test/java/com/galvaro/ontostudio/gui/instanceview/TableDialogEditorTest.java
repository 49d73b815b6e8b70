/*
 * Drives two table-cell editors of the instance view. The dialog cell editor gets two namespace
 * and local-name rows, then queues a runnable that removes the first value in the value editor and
 * presses OK. Giving the editor focus opens the dialog, inside whose event loop the runnable runs.
 * Afterwards the shown items, the apply callback and the remaining rows are checked. The second
 * test sets a function cell to a plain name and checks its text.
 */
package com.galvaro.ontostudio.gui.instanceview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.properties.table.FunctionOrURITableCell;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Editing the values of a multi-valued relation of an instance (needs a display, e.g. under
 * Xvfb): the cell editor opens the value editor on the values, and the values left after
 * removing one in it are applied as rows of namespace and local name.
 */
public class TableDialogEditorTest {

    @Test
    public void removedValueIsNotApplied() {
        // The plug-in is constructed only when getDefault returns null.
        if (GuiPlugin.getDefault() == null)
            new GuiPlugin();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        final MVRValueEditor dialog = new MVRValueEditor(shell, 1, "\"http://zoo#\"#Animal");
        TableDialogEditor editor = new TableDialogEditor(shell, dialog);
        // Each row is a namespace followed by a local name; the value list is expected to show
        // only the local names.
        editor.setValue(new String[][] { { "http://zoo#", "leo" }, { "http://zoo#", "zara" } });
        // One-element arrays let the anonymous classes write results that the test reads
        // afterwards.
        final boolean[] applied = { false };
        editor.addListener(new ICellEditorListener() {
            public void applyEditorValue() {
                applied[0] = true;
            }

            public void cancelEditor() {
            }

            public void editorValueChanged(boolean oldValidState, boolean newValidState) {
            }
        });
        final String[][] shown = new String[1][];
        // asyncExec only queues the runnable; it runs once an event loop dispatches, which here is
        // the dialog's loop. Run directly, it would find no dialog controls.
        display.asyncExec(new Runnable() {
            public void run() {
                List values = find(dialog.getShell(), List.class, null);
                shown[0] = values.getItems();
                values.select(0);
                // notifyListeners with SWT.Selection fires the buttons' handlers as a click would.
                find(dialog.getShell(), Button.class, "Remove").notifyListeners(SWT.Selection, null);
                find(dialog.getShell(), Button.class, "OK").notifyListeners(SWT.Selection, null);
            }
        });
        // The asserts after this call depend on the runnable having already removed leo and closed
        // the dialog with OK.
        editor.setFocus();

        assertArrayEquals(new String[] { "leo", "zara" }, shown[0]);
        assertTrue(applied[0]);
        String[][] result = (String[][]) editor.getValue();
        assertEquals(1, result.length);
        // leo was removed, so only zara remains, still with its namespace.
        assertArrayEquals(new String[] { "http://zoo#", "zara" }, result[0]);
        shell.dispose();
    }

    @Test
    public void functionCellSetToPlainIdShowsNewId() {
        if (GuiPlugin.getDefault() == null)
            new GuiPlugin();
        // A stub model: addRow returns null and initializeModel does nothing, which is enough to
        // host a single row.
        TableRow row = new TableRow(new AbstractTableContentModel() {
            public ITableRow addRow() {
                return null;
            }

            public void initializeModel(Object selection) {
            }
        }, true);
        // Starts from a function term; setting a plain name must replace it, not keep the function
        // form.
        FunctionOrURITableCell cell = new FunctionOrURITableCell(row, "age(leo)", new Namespaces(), true);
        cell.setString("height");
        assertEquals("height", cell.toString());
    }

    /**
     * Depth-first search in child order that returns the first match. A non-null text casts the
     * match to Button, so text is only given when searching for buttons.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText())))
                return type.cast(child);
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null)
                    return found;
            }
        }
        // Null when nothing matches; the callers above use the result without checking it.
        return null;
    }
}
