package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only editor of values that cannot be edited, such as values of a property that is not
 * declared.
 */
public class DummyCellEditor extends TextCellEditor {

    public DummyCellEditor(Composite parent) {
        // READ_ONLY shows the value, but nothing can be typed into it.
        super(parent, SWT.READ_ONLY);
    }
}
