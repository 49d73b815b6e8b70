package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for integers (xsd:integer); the page that uses it checks the typed text against the datatype.
 */
public class IntegerCellEditor extends TextCellEditor {

    public IntegerCellEditor(Composite parent) {
        // Value is the typed string; nothing here parses it as an integer.
        super(parent);
    }
}
