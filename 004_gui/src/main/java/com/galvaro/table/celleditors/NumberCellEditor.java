package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for numbers (xsd:number); the page that uses it checks the typed text against the datatype.
 */
public class NumberCellEditor extends TextCellEditor {

    public NumberCellEditor(Composite parent) {
        // Value is the typed string; nothing here parses it as a number.
        super(parent);
    }
}
