package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.celleditors.ObjectComboBoxCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * PropertyDescriptor for a relation of an instance that takes one value: the value is chosen
 * from the instances of the relation's range.
 */
public class SVRPropertyDescriptor extends MVRPropertyDescriptor {

    public SVRPropertyDescriptor(Object id, String instanceId, String displayName, String[] range, String module,
            String projectName) {
        super(id, instanceId, displayName, range, module, projectName);
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        // The first two range entries make the identifier whose instances are offered, so range
        // needs at least two entries.
        CellEditor editor = new ObjectComboBoxCellEditor(parent, new InstanceComboBoxHandler(
                IDUtils.constructIdentifier(_range[0], _range[1]).toString(), _mod, _project));
        // Read-only, so only a listed instance can be chosen and nothing can be typed.
        editor.setStyle(SWT.READ_ONLY);
        return editor;
    }
}
