/*
 * Holds a model's rows in order, together with its content listeners, and runs a two-step protocol
 * for changes. Every listener is first asked to accept a change; only if none refuses is the
 * change applied and all listeners told of it. TableRow appends itself through addTableRow, and
 * TableCell reaches the cell events through its row.
 */
package com.galvaro.table.model.impl;

import com.galvaro.table.model.ITableContentListener;
import com.galvaro.table.model.ITableContentModel;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;

/**
 * Content model holding its rows in order; subclasses build them in
 * {@link #initializeModel(Object)} and {@link #addRow()}.
 */
public abstract class AbstractTableContentModel implements ITableContentModel {

    protected List<ITableRow> _rows = new ArrayList<ITableRow>();

    /**
     * getListeners returns an array, so each loop below runs over the listeners present when it
     * starts.
     */
    private ListenerList _listeners = new ListenerList();

    void addTableRow(ITableRow row) {
        _rows.add(row);
    }

    public ITableRow[] getTableRows() {
        // Returns a new array on each call, so changing it does not change the rows.
        return _rows.toArray(new ITableRow[0]);
    }

    public ITableRow getLastRow() {
        return _rows.isEmpty() ? null : _rows.get(_rows.size() - 1);
    }

    public ITableRow removeRow(ITableRow row) {
        // The row is both the source and the old value, and the new value is null.
        TableChangeEvent event = new TableChangeEvent(row, row, null);
        for (Object listener : _listeners.getListeners()) {
            // The first refusal stops the loop: later listeners are not asked, and the row stays
            // in the model.
            if (!((ITableContentListener) listener).acceptRowRemoval(event)) {
                return null;
            }
        }
        _rows.remove(row);
        for (Object listener : _listeners.getListeners()) {
            ((ITableContentListener) listener).rowRemoved(event);
        }
        return row;
    }

    public void addContentListener(ITableContentListener listener) {
        _listeners.add(listener);
    }

    public void removeContentListener(ITableContentListener listener) {
        _listeners.remove(listener);
    }

    boolean fireAcceptCellChange(TableChangeEvent event) {
        for (Object listener : _listeners.getListeners()) {
            if (!((ITableContentListener) listener).acceptCellChange(event)) {
                return false;
            }
        }
        return true;
    }

    void fireCellChanged(TableChangeEvent event) {
        for (Object listener : _listeners.getListeners()) {
            ((ITableContentListener) listener).cellChanged(event);
        }
    }
}
