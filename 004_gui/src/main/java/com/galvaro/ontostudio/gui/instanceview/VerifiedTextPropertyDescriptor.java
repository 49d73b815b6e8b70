/*
 * Property descriptor whose cell editor is a text editor that can filter keystrokes through a
 * VerifyListener and also uses the descriptor's validator if one is set.
 */
package com.galvaro.ontostudio.gui.instanceview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class VerifiedTextPropertyDescriptor extends PropertyDescriptor {

    private VerifyListener _listener;

    public VerifiedTextPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        // The listener is copied when the editor is created, so setVerifyListener affects only
        // editors created after that call.
        final VerifyListener listener = _listener;
        CellEditor editor = new TextCellEditor(parent) {
            @Override
            protected Control createControl(Composite parent) {
                // The cast relies on TextCellEditor building a Text control.
                Text text = (Text) super.createControl(parent);
                if (listener != null) {
                    text.addVerifyListener(listener);
                }
                return text;
            }
        };
        if (getValidator() != null) {
            editor.setValidator(getValidator());
        }
        return editor;
    }

    public void setVerifyListener(VerifyListener listener) {
        _listener = listener;
    }

}
