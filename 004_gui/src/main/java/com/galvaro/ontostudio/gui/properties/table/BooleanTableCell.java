/*
 * A table cell holding a Boolean that the table shows as a checkbox. Writes go through setString
 * or setChecked, and both throw CellNotChangeableException when the cell is not changeable. Reads
 * treat any non-Boolean value, null included, as unchecked.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.table.model.CellNotChangeableException;
import com.galvaro.table.model.ICheckboxTableCell;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;

/**
 * A boolean table cell for displaying checkboxes.
 * 
 *
 */
public class BooleanTableCell extends TableCell implements ICheckboxTableCell {
    public BooleanTableCell(TableRow row, Object value) {
        super(row, value);
    }
    public BooleanTableCell(TableRow row, Object value, boolean enabled) {
        super(row, value, enabled);
    }
    public BooleanTableCell(TableRow row, Object value, boolean enabled,
            boolean changeable) {

        super(row, value, enabled, changeable);
    }
    public void setString(String value) {
        if (!isChangeable())
            throw new CellNotChangeableException();
        // new Boolean(String) is true only for "true" in any letter case; any other text, null
        // included, stores false.
        setValue(new Boolean(value));
    }
	/* (non-Javadoc)
	 * @see com.galvaro.table.model.ICheckboxTableCell#isChecked()
	 */
	public boolean isChecked() {
        if((getValue() instanceof Boolean))
        	return ((Boolean)getValue()).booleanValue();
        else
        	return false;
	}
	/* (non-Javadoc)
	 * @see com.galvaro.table.model.ICheckboxTableCell#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
        if (!isChangeable())
            throw new CellNotChangeableException();
        setValue(new Boolean(checked));

	}
}
