package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for dates (xsd:date); the page that uses it checks the typed text against the datatype.
 */
public class DateCellEditor extends TextCellEditor {

    public DateCellEditor(Composite parent) {
        // A plain text field; its value is the typed string, not a date.
        super(parent);
    }
}
