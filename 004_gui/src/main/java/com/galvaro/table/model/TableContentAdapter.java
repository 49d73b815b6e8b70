package com.galvaro.table.model;

/**
 * Content listener that accepts every change and does nothing on it.
 */
public class TableContentAdapter implements ITableContentListener {

    /**
     * Subclass it to override only what is needed; by default nothing is refused.
     */
    public boolean acceptCellChange(TableChangeEvent event) {
        return true;
    }

    public void cellChanged(TableChangeEvent event) {
    }

    public boolean acceptRowRemoval(TableChangeEvent event) {
        return true;
    }

    public void rowRemoved(TableChangeEvent event) {
    }
}
