/*
 * Table cell editor whose own control is only an empty label; the real editing happens in the
 * dialog passed to the constructor. doSetValue hands the cell value to the dialog. setFocus opens
 * the dialog and, on OK, stores its result and applies the edit. doGetValue then closes the dialog
 * if it is still open and turns any array result into rows of namespace and local name.
 */
package com.galvaro.ontostudio.gui.instanceview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TableDialogEditor extends CellEditor {

    /**
     * Dialog that does the editing; this editor only opens it, fills it and reads its result.
     */
    private MVRValueEditor _editingDialog;
    /**
     * Last value set from the cell or taken from the dialog. doGetValue may replace it with its
     * String[][] form.
     */
    private Object _editValue;

    public TableDialogEditor(Composite parent, MVRValueEditor editingDialog) {
        super(parent);
        // Marks the value valid from the start, because no validator is used and an apply must not
        // be rejected.
        setValueValid(true);
        _editingDialog = editingDialog;
    }

    @Override
    protected Control createControl(Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @Override
    protected Object doGetValue() {
        // close dialog if not closed already
        if (_editingDialog.getShell() != null) {
            _editingDialog.close();
        }

        // Each array element becomes one row of two strings. For example, two InstanceDisplayItem
        // elements give a String[2][2] of namespace and local name. An element of any other type
        // leaves its row as two nulls.
        if (_editValue != null && _editValue.getClass().isArray()) {
            Object[] items = (Object[]) _editValue;
            String[][] result = new String[items.length][2];
            for (int i = 0; i < items.length; i++) {
                Object item = items[i];
                if (item instanceof String[]) {
                    result[i][0] = ((String[]) items[i])[0];
                    result[i][1] = ((String[]) items[i])[1];
                } else if (item instanceof InstanceDisplayItem) {
                    result[i][0] = ((InstanceDisplayItem) items[i])._namespace;
                    result[i][1] = ((InstanceDisplayItem) items[i])._local;
                }
            }
            _editValue = result;
        }

        return _editValue;
    }

    @Override
    protected void doSetFocus() {
        // nothing to do. this is a dialog
    }

    @Override
    protected void doSetValue(Object value) {
        // A null value is ignored, so the earlier value and the dialog's items stay as they were.
        if (value != null) {
            _editValue = value;

            if (value instanceof String[]) {
                _editingDialog.setItems((String[]) value);
            } else if (value instanceof String[][]) {
                // Each row needs at least two entries: index 0 becomes the namespace and index 1
                // the local name of an InstanceDisplayItem.
                String[][] values = (String[][]) value;
                InstanceDisplayItem[] items = new InstanceDisplayItem[values.length];
                for (int i = 0; i < items.length; i++) {
                    items[i] = new InstanceDisplayItem(values[i][0], values[i][1]);
                }
                _editingDialog.setItems(items);
            }
        }
    }

    @Override
    public void activate() {
        // always valid
        setValueValid(true);
    }

    @Override
    public void setFocus() {
        setValueValid(true);

        try {
            // The return code decides the outcome. Both branches deactivate the editor, so each
            // opening ends the edit.
            int returnCode = _editingDialog.open();
            if (returnCode == Window.OK) {
                _editValue = _editingDialog.getResult();
                fireApplyEditorValue();
                deactivate();
            } else {// any other return code cancels the edit
                fireCancelEditor();
                deactivate();
            }
        } catch (Exception e) {
            // on any exception dispose the dialog and cancel editing
            if (_editingDialog.getShell() != null) {
                // The shell is disposed directly because the dialog may be in a broken state after
                // the exception.
                _editingDialog.getShell().dispose();
            }
            fireCancelEditor();
            deactivate();
        }
    }

    @Override
    protected boolean isCorrect(Object value) {
        return true;
    }

}
