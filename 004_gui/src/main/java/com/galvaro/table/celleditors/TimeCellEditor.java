package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for times (xsd:time); the page that uses it checks the typed text against the datatype.
 */
public class TimeCellEditor extends TextCellEditor {

    public TimeCellEditor(Composite parent) {
        // Value is the typed string; the time format is not checked here.
        super(parent);
    }
}
