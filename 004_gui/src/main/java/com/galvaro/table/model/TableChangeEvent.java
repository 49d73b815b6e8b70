package com.galvaro.table.model;

import java.util.EventObject;

/**
 * A change of a cell (source is the cell) or a row (source is the row).
 */
public class TableChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private Object _oldValue;
    private Object _newValue;

    /**
     * For a row removal the old value is the row itself and the new value is null.
     */
    public TableChangeEvent(Object source, Object oldValue, Object newValue) {
        super(source);
        _oldValue = oldValue;
        _newValue = newValue;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
