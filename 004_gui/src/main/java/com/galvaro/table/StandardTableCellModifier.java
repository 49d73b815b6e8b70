/*
 * Connects a JFace table viewer's cell editing to the rows and cells of the table model. A column
 * property maps to its index in the viewer's property array, and that index picks both the row's
 * cell and the cell editor. Values pass as Boolean for check box cells, as an Integer index for
 * combo boxes and as String otherwise, and after each edit the viewer redraws the row.
 */
package com.galvaro.table;

import com.galvaro.table.model.CellNotChangeableException;
import com.galvaro.table.model.ICheckboxTableCell;
import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableContentModel;
import com.galvaro.table.model.ITableRow;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Edits the cells of enabled rows that are enabled and changeable. The editor gets the text the
 * cell shows (a check box its state, a combo box the index of that text); an edited value is set
 * through the cell's setString, so the cell and the content listeners see it.
 */
public class StandardTableCellModifier implements ICellModifier {

    private StandardTableViewer _viewer;

    public StandardTableCellModifier(StandardTableViewer viewer, ITableContentModel model) {
        _viewer = viewer;
    }

    public boolean canModify(Object element, String property) {
        ITableCell cell = getCell(element, property);
        // The row and the cell must both be enabled and the cell changeable, and a property
        // outside the columns gives no cell and so no editing.
        return cell != null && ((ITableRow) element).isEnabled() && cell.isEnabled() && cell.isChangeable();
    }

    public Object getValue(Object element, String property) {
        ITableCell cell = getCell(element, property);
        if (cell instanceof ICheckboxTableCell) {
            return Boolean.valueOf(((ICheckboxTableCell) cell).isChecked());
        }
        CellEditor editor = getEditor(property);
        if (editor instanceof ComboBoxCellEditor) {
            // A combo editor expects an index, so the cell's text is looked up among its items,
            // and -1 comes back when the text is not one of them.
            return Integer.valueOf(Arrays.asList(((ComboBoxCellEditor) editor).getItems()).indexOf(cell.toString()));
        }
        return cell.toString();
    }

    public void modify(Object element, String property, Object value) {
        // JFace may pass the table item instead of the row, so its data, the row, is used.
        if (element instanceof Item) {
            element = ((Item) element).getData();
        }
        ITableCell cell = getCell(element, property);
        try {
            if (cell instanceof ICheckboxTableCell) {
                ((ICheckboxTableCell) cell).setChecked(((Boolean) value).booleanValue());
            } else {
                CellEditor editor = getEditor(property);
                if (editor instanceof ComboBoxCellEditor && value instanceof Integer) {
                    int index = ((Integer) value).intValue();
                    // A negative index, as for text not in the list, maps to null and then to the
                    // empty string below, while index 2 of items a, b, c gives c.
                    value = index >= 0 ? ((ComboBoxCellEditor) editor).getItems()[index] : null;
                }
                String text = value != null ? value.toString() : ""; //$NON-NLS-1$
                // leaving an editor without typing changes nothing
                if (!text.equals(cell.toString())) {
                    cell.setString(text);
                }
            }
        } catch (CellNotChangeableException e) {
            // the cell keeps its value
        }
        _viewer.getTableViewer().update(element, null);
    }

    private ITableCell getCell(Object element, String property) {
        int index = getColumnIndex(property);
        ITableRow row = (ITableRow) element;
        return index >= 0 && index < row.getCellCount() ? row.getCellAt(index) : null;
    }

    private CellEditor getEditor(String property) {
        CellEditor[] editors = _viewer.getTableViewer().getCellEditors();
        int index = getColumnIndex(property);
        return editors != null && index >= 0 && index < editors.length ? editors[index] : null;
    }

    private int getColumnIndex(String property) {
        return Arrays.asList(_viewer.getTableViewer().getColumnProperties()).indexOf(property);
    }
}
