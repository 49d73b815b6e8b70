/*
 * Supplies the text, image and text colour of each column of a viewer whose elements are ITableRow
 * objects. Column indexes below the row's cell count map to cells. The one column after them is
 * the remove column, which shows the remove image only for enabled rows that hold a value. The
 * static isEmpty test is shared with StandardTableViewer, so the image appears on exactly the rows
 * the viewer lets be removed.
 */
package com.galvaro.table;

import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.model.ICheckboxTableCell;
import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableRow;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shows each cell's text, check boxes as images, disabled cells greyed and, if rows are
 * removeable, the remove image in the column after the cells of each filled, enabled row.
 */
public class StandardTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

    protected final Image REMOVE_IMAGE;

    private boolean _removeEnabled;

    public StandardTableLabelProvider(boolean removeEnabled) {
        _removeEnabled = removeEnabled;
        // The image is fetched only when removal is enabled and stays null otherwise;
        // getColumnImage checks the same flag before returning it.
        REMOVE_IMAGE = removeEnabled ? OntoStudioImages.get(OntoStudioImages.REMOVE_ROW) : null;
    }

    public Image getColumnImage(Object element, int columnIndex) {
        ITableRow row = (ITableRow) element;
        // Example: for a row with two cells, columns 0 and 1 are cells and column 2 is the remove
        // column handled below.
        if (columnIndex < row.getCellCount()) {
            ITableCell cell = row.getCellAt(columnIndex);
            if (cell instanceof ICheckboxTableCell) {
                return OntoStudioImages.get(((ICheckboxTableCell) cell).isChecked() ? OntoStudioImages.CHECKBOX_CHECKED : OntoStudioImages.CHECKBOX_UNCHECKED);
            }
            return null;
        }
        if (_removeEnabled && row.isEnabled() && !isEmpty(row)) {
            return REMOVE_IMAGE;
        }
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        ITableRow row = (ITableRow) element;
        // Check box cells show only their image, and the remove column has no text.
        if (columnIndex >= row.getCellCount() || row.getCellAt(columnIndex) instanceof ICheckboxTableCell) {
            return ""; //$NON-NLS-1$
        }
        String text = row.getCellAt(columnIndex).toString();
        return text != null ? text : ""; //$NON-NLS-1$
    }

    public Color getForeground(Object element, int columnIndex) {
        ITableRow row = (ITableRow) element;
        // A disabled row greys every column, the remove column included, while a disabled cell
        // greys only its own column; null keeps the table's default colour.
        if (!row.isEnabled() || (columnIndex < row.getCellCount() && !row.getCellAt(columnIndex).isEnabled())) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
        }
        return null;
    }

    public Color getBackground(Object element, int columnIndex) {
        return null;
    }

    /**
     * @return whether no cell of the row holds a value
     */
    static boolean isEmpty(ITableRow row) {
        for (int i = 0; i < row.getCellCount(); i++) {
            // Check box cells never count as values, so a row of only check boxes, or a row with
            // no cells, counts as empty.
            if (!row.getCellAt(i).isEmpty() && !(row.getCellAt(i) instanceof ICheckboxTableCell)) {
                return false;
            }
        }
        return true;
    }
}
