/*
 * Builds an SWT table and a JFace viewer whose rows come from an ITableContentModel, with options
 * chosen by OR-ing the style flags. The content provider asks the model for its rows, and a change
 * of the viewer's input makes the model rebuild them, so setContentModel must be called before
 * setInput. Model changes reach the viewer through a content listener that refreshes or updates
 * rows. Removal by click or by Enter goes through removeRow, which hands the row to the model,
 * whose listeners may refuse it.
 */
package com.galvaro.table;

import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableContentModel;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.TableContentAdapter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table viewer over an {@link ITableContentModel}: one column per header, the rows of the
 * model for the input, cells edited with the cell editors set.
 * <ul>
 * <li>{@link #CURSOR}: a table cursor moves over the cells; Enter edits the cell under it.</li>
 * <li>{@link #MULTI_ROWED}: once the last row holds a value, the model adds a new row.</li>
 * <li>{@link #REMOVEABLE_ROWS}: a last column shows a remove image; clicking it removes the
 * row from the model.</li>
 * </ul>
 */
public class StandardTableViewer {

    /**
     * Bit flags for the style argument; for example, CURSOR | REMOVEABLE_ROWS is 5, and
     * isSet(MULTI_ROWED) then gives 5 & 2 = 0, which is false.
     */
    public static final int CURSOR = 1;
    public static final int MULTI_ROWED = 2;
    public static final int REMOVEABLE_ROWS = 4;

    private int _style;
    private TableViewer _viewer;
    private TableCursor _cursor;
    private ITableContentModel _model;
    private CellEditor[] _cellEditors = new CellEditor[0];

    public StandardTableViewer(Composite parent, String[] headers, int style) {
        _style = style;
        Table table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        String[] properties = headers;
        for (String header : headers) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(header);
            column.setWidth(100);
        }
        // The remove column is always the last one and gets an empty column property, so the
        // properties array keeps one entry per column.
        if (isSet(REMOVEABLE_ROWS)) {
            new TableColumn(table, SWT.CENTER).setWidth(20);
            properties = new String[headers.length + 1];
            System.arraycopy(headers, 0, properties, 0, headers.length);
            properties[headers.length] = ""; //$NON-NLS-1$
            // The listener reaches _viewer through getTable, which is assigned only further down;
            // this works because mouse events arrive after the constructor has finished.
            table.addListener(SWT.MouseDown, new Listener() {
                public void handleEvent(Event event) {
                    TableItem item = getTable().getItem(new Point(event.x, event.y));
                    // Only a click inside the bounds of the hit row's last column removes that
                    // row.
                    if (item != null && item.getBounds(getTable().getColumnCount() - 1).contains(event.x, event.y)) {
                        removeRow((ITableRow) item.getData());
                    }
                }
            });
        }
        _viewer = new TableViewer(table);
        _viewer.setColumnProperties(properties);
        // The label provider gets the same flag, so the remove image is drawn in the column this
        // listener watches.
        _viewer.setLabelProvider(new StandardTableLabelProvider(isSet(REMOVEABLE_ROWS)));
        _viewer.setContentProvider(new IStructuredContentProvider() {
            public Object[] getElements(Object inputElement) {
                return _model != null ? _model.getTableRows() : new Object[0];
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                if (_model != null) {
                    // With no model set yet, the new input is not passed on and no rows are built.
                    _model.initializeModel(newInput);
                }
            }

            public void dispose() {
            }
        });
        if (isSet(CURSOR)) {
            createCursor(table);
        }
    }

    private void createCursor(Table table) {
        _cursor = new TableCursor(table, SWT.NONE);
        _cursor.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Keeps the table's selection on the cursor's row as the cursor moves.
                getTable().setSelection(_cursor.getRow());
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                TableItem item = _cursor.getRow();
                if (item == null) {
                    return;
                }
                // Enter on the remove column removes the row; on any other column it opens the
                // editor set for that column, if there is one.
                if (isSet(REMOVEABLE_ROWS) && _cursor.getColumn() == getTable().getColumnCount() - 1) {
                    removeRow((ITableRow) item.getData());
                } else {
                    _viewer.editElement(item.getData(), _cursor.getColumn());
                }
            }
        });
        // the cursor would cover the cell editor
        _viewer.getColumnViewerEditor().addEditorActivationListener(new ColumnViewerEditorActivationListener() {
            public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
                _cursor.setVisible(false);
            }

            public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
            }

            public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
            }

            public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
                // The cursor is shown and refocused only while it is not disposed, so keyboard
                // navigation resumes at the cell where editing ended.
                if (!_cursor.isDisposed()) {
                    _cursor.setVisible(true);
                    _cursor.setFocus();
                }
            }
        });
    }

    private boolean isSet(int flag) {
        return (_style & flag) != 0;
    }

    /**
     * Removes the row from the model unless it is disabled, empty or refused by a content
     * listener.
     */
    private void removeRow(ITableRow row) {
        // These are the same conditions under which the label provider shows the remove image; the
        // model may still refuse the removal through its content listeners.
        if (row != null && row.isEnabled() && !StandardTableLabelProvider.isEmpty(row)) {
            _model.removeRow(row);
        }
    }

    /**
     * Shows the rows of the model, with a default cell modifier; the viewer follows the model's
     * changes.
     */
    public void setContentModel(ITableContentModel model) {
        _model = model;
        // This replaces any cell modifier set earlier, so a custom modifier must be set with
        // setCellModifier after this call.
        _viewer.setCellModifier(new StandardTableCellModifier(this, model));
        // Each call adds another listener to the given model.
        model.addContentListener(new TableContentAdapter() {
            public void cellChanged(TableChangeEvent event) {
                ITableRow row = ((ITableCell) event.getSource()).getRow();
                // Filling the last row of a multi-rowed table appends an empty row, which needs a
                // full refresh because it is a new element; any other change only redraws its own
                // row.
                if (isSet(MULTI_ROWED) && row == _model.getLastRow() && !StandardTableLabelProvider.isEmpty(row)) {
                    _model.addRow();
                    _viewer.refresh();
                } else {
                    _viewer.update(row, null);
                }
            }

            public void rowRemoved(TableChangeEvent event) {
                // The event's source is the removed row, which is also the viewer's element.
                _viewer.remove(event.getSource());
            }
        });
    }

    public void setCellEditors(CellEditor[] editors) {
        // The array is kept as given for getCellEditors, while the viewer gets a copy fitted to
        // the column count.
        _cellEditors = editors;
        // one editor for each column, none for the remove column
        CellEditor[] columnEditors = new CellEditor[getTable().getColumnCount()];
        // Example: two headers plus the remove column make three columns; two editors fill columns
        // 0 and 1 and leave the third null, and four editors would lose the last one.
        System.arraycopy(editors, 0, columnEditors, 0, Math.min(editors.length, columnEditors.length));
        _viewer.setCellEditors(columnEditors);
    }

    public CellEditor[] getCellEditors() {
        return _cellEditors;
    }

    public void setCellModifier(ICellModifier modifier) {
        _viewer.setCellModifier(modifier);
    }

    public void setColumnWidth(int column, int width) {
        // The index counts the remove column too, which is the last one.
        getTable().getColumn(column).setWidth(width);
    }

    public Table getTable() {
        return _viewer.getTable();
    }

    public TableViewer getTableViewer() {
        return _viewer;
    }
}
