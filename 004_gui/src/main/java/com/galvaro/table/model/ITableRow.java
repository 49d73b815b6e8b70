package com.galvaro.table.model;

/**
 * A row of a table content model: its cells in column order.
 */
public interface ITableRow {

    /**
     * Index runs from 0 to getCellCount() - 1, in column order.
     */
    ITableCell getCellAt(int index);

    int getCellCount();

    ITableContentModel getContentModel();

    boolean isEnabled();
}
