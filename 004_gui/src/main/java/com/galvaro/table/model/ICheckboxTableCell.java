package com.galvaro.table.model;

/**
 * A cell shown as a check box.
 */
public interface ICheckboxTableCell extends ITableCell {

    boolean isChecked();

    void setChecked(boolean checked);
}
