package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for date and time values (xsd:datetime); the page that uses it checks the typed text against the datatype.
 */
public class DateTimeCellEditor extends TextCellEditor {

    public DateTimeCellEditor(Composite parent) {
        // Plain text field as well; the value stays the typed string.
        super(parent);
    }
}
