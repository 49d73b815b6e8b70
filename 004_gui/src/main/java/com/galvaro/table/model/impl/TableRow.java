package com.galvaro.table.model.impl;

import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableContentModel;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of cells. A new row is appended to its model.
 */
public class TableRow implements ITableRow {

    private AbstractTableContentModel _model;
    private boolean _enabled;
    private List<ITableCell> _cells = new ArrayList<ITableCell>();

    public TableRow(AbstractTableContentModel model, boolean enabled) {
        _model = model;
        _enabled = enabled;
        // Registers itself last, after its fields are set; rows keep their order of construction.
        model.addTableRow(this);
    }

    /**
     * Creates an enabled row with one cell for each value.
     */
    public TableRow(AbstractTableContentModel model, Object[] values) {
        this(model, true);
        // One enabled, changeable cell per value, in array order; an empty array gives a row
        // without cells.
        for (Object value : values) {
            new TableCell(this, value);
        }
    }

    void addCell(ITableCell cell) {
        _cells.add(cell);
    }

    public ITableCell getCellAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCellCount() - 1.
        return _cells.get(index);
    }

    public int getCellCount() {
        return _cells.size();
    }

    public ITableContentModel getContentModel() {
        return _model;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * @return whether all content listeners accept the change
     */
    public boolean firePreCellChangeEvent(TableChangeEvent event) {
        // Asks the model's listeners; true also when there are none.
        return _model.fireAcceptCellChange(event);
    }

    public void fireCellChangeEvent(TableChangeEvent event) {
        _model.fireCellChanged(event);
    }
}
