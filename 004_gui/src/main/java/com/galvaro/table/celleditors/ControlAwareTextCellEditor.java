package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor for texts of several lines: Enter breaks the line, Ctrl+Enter or leaving the
 * editor applies the text.
 */
public class ControlAwareTextCellEditor extends TextCellEditor {

    public ControlAwareTextCellEditor(Composite parent) {
        // MULTI lets the text hold line breaks; WRAP wraps long lines at the editor's width.
        super(parent, SWT.MULTI | SWT.WRAP);
    }
}
