package com.galvaro.table.model;

/**
 * The rows of a table, built from the viewer's input.
 */
public interface ITableContentModel {

    /**
     * Builds the rows for the given input.
     */
    void initializeModel(Object selection);

    /**
     * Rows in the order they were added.
     */
    ITableRow[] getTableRows();

    /**
     * Returns null when the model has no rows.
     */
    ITableRow getLastRow();

    /**
     * Appends a new empty row.
     * @return the new row
     */
    ITableRow addRow();

    /**
     * Removes the row if all content listeners accept it.
     * @return the removed row, or <code>null</code> if the removal was refused
     */
    ITableRow removeRow(ITableRow row);

    void addContentListener(ITableContentListener listener);

    void removeContentListener(ITableContentListener listener);
}
