package com.galvaro.table.model.impl;

import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;

/**
 * A cell holding one value. A new cell is appended to its row. A change of the value goes to
 * the row's content listeners, which may refuse it.
 */
public class TableCell implements ITableCell {

    protected Object _value;

    private TableRow _row;

    /**
     * Disabled cells are shown greyed.
     */
    private boolean _enabled;

    /**
     * Only changeable cells can be edited.
     */
    private boolean _changeable;

    /**
     * The cell is enabled and changeable.
     */
    public TableCell(TableRow row, Object value) {
        this(row, value, true, true);
    }

    public TableCell(TableRow row, Object value, boolean changeable) {
        this(row, value, true, changeable);
    }

    public TableCell(TableRow row, Object value, boolean enabled, boolean changeable) {
        _row = row;
        _value = value;
        _enabled = enabled;
        _changeable = changeable;
        // Last step, so the row receives a cell whose fields are already set; order of
        // construction gives the column order.
        row.addCell(this);
    }

    public ITableRow getRow() {
        return _row;
    }

    public Object getValue() {
        return _value;
    }

    public String getString() {
        // Null for no value, while toString gives an empty string.
        return _value != null ? _value.toString() : null;
    }

    /**
     * Sets the value if the content listeners accept the change, and then tells them of it.
     */
    public void setValue(Object value) {
        // Built before the assignment, so the event carries the value being replaced.
        TableChangeEvent event = new TableChangeEvent(this, _value, value);
        // If any listener refuses, the value stays and no cellChanged event goes out.
        if (_row.firePreCellChangeEvent(event)) {
            _value = value;
            _row.fireCellChangeEvent(event);
        }
    }

    public void setString(String value) {
        setValue(value);
    }

    /**
     * Sets the value without telling the content listeners.
     */
    public void setValueNoEvent(Object value) {
        _value = value;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public boolean isChangeable() {
        return _changeable;
    }

    public boolean isEmpty() {
        // Null and a value whose text is empty both count as empty.
        return _value == null || _value.toString().length() == 0;
    }

    /**
     * @return the text shown in the table
     */
    public String toString() {
        return _value != null ? _value.toString() : ""; //$NON-NLS-1$
    }
}
