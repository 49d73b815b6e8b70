package com.galvaro.table.model;

/**
 * Is told of changes of a table content model, and may refuse them before they happen.
 */
public interface ITableContentListener {

    /**
     * @param event source is the cell; old and new value
     * @return false to refuse the change
     */
    boolean acceptCellChange(TableChangeEvent event);

    /**
     * Called only after every listener accepted the change and it has been made.
     */
    void cellChanged(TableChangeEvent event);

    /**
     * @param event source is the row
     * @return false to refuse the removal
     */
    boolean acceptRowRemoval(TableChangeEvent event);

    /**
     * Called after the row is gone from the model.
     */
    void rowRemoved(TableChangeEvent event);
}
