package com.galvaro.table.model;

/**
 * A cell of a table row.
 */
public interface ITableCell {

    ITableRow getRow();

    Object getValue();

    /**
     * @return the value as a string, or <code>null</code> if there is no value
     */
    String getString();

    void setValue(Object value);

    void setString(String value);

    boolean isEnabled();

    boolean isChangeable();

    boolean isEmpty();
}
