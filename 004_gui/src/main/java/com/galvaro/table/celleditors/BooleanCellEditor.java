package com.galvaro.table.celleditors;

import java.util.Arrays;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo box editor offering "true" and "false"; its value is the chosen text.
 */
public class BooleanCellEditor extends ComboBoxCellEditor {

    private static final String[] ITEMS = { "true", "false" }; //$NON-NLS-1$ //$NON-NLS-2$

    public BooleanCellEditor(Composite parent, int style) {
        super(parent, ITEMS, style);
    }

    protected Object doGetValue() {
        // The combo's value is the selected index, -1 when nothing is selected, which gives null.
        int index = ((Integer) super.doGetValue()).intValue();
        return index >= 0 ? ITEMS[index] : null;
    }

    /**
     * Takes a Boolean or its text, in any case.
     */
    protected void doSetValue(Object value) {
        // Boolean.TRUE becomes "true"; null or any other text gives index -1, so nothing is
        // selected.
        String text = value != null ? value.toString().toLowerCase() : ""; //$NON-NLS-1$
        super.doSetValue(Integer.valueOf(Arrays.asList(ITEMS).indexOf(text)));
    }
}
