package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.swt.dialogs.EditableListSelectionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the values of a property that takes several values: the values are listed and can be
 * removed; new ones are chosen from the dialog's list (instances) or, for datatype values
 * (style 0), typed in.
 */
public class MVRValueEditor extends EditableListSelectionDialog {

    private int _style;
    private List<Object> _values = new ArrayList<Object>();
    private org.eclipse.swt.widgets.List _valueList;

    /**
     * @param style 0 for datatype values, 1 for instances
     * @param range the range of the property
     */
    public MVRValueEditor(Shell parent, int style, String range) {
        super(parent);
        _style = style;
    }

    /**
     * Sets the values to edit (pairs of namespace and local name, or InstanceDisplayItems).
     */
    public void setItems(Object[] items) {
        // Copied into an ArrayList because Arrays.asList is fixed in size, and Remove must be able
        // to shrink it.
        _values = new ArrayList<Object>(Arrays.asList(items));
    }

    /**
     * @return the values after editing
     */
    public Object getResult() {
        return _values.toArray();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Values:"); //$NON-NLS-1$
        _valueList = new org.eclipse.swt.widgets.List(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 100;
        _valueList.setLayoutData(data);
        // The list shows _values in the same order, so list index i stands for _values.get(i).
        // Remove relies on this.
        for (Object value : _values)
            _valueList.add(getText(value));
        // Only datatype values can be typed in. Instances come from the dialog's list.
        if (_style == 0) {
            final Text newValue = new Text(area, SWT.BORDER);
            newValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            Button add = new Button(area, SWT.PUSH);
            add.setText("Add"); //$NON-NLS-1$
            add.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // An empty field adds nothing.
                    if (newValue.getText().length() > 0) {
                        // A typed value is stored as a pair with an empty namespace, so getText
                        // shows its second entry.
                        _values.add(new String[] {"", newValue.getText()}); //$NON-NLS-1$
                        _valueList.add(newValue.getText());
                        newValue.setText(""); //$NON-NLS-1$
                    }
                }
            });
        }
        Button remove = new Button(area, SWT.PUSH);
        remove.setText("Remove"); //$NON-NLS-1$
        remove.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int[] indices = _valueList.getSelectionIndices();
                // Going from the last index back keeps the earlier indices valid, as long as they
                // are ascending.
                for (int i = indices.length - 1; i >= 0; i--)
                    _values.remove(indices[i]);
                _valueList.remove(indices);
            }
        });
        return area;
    }

    /**
     * Adds the items chosen in the list to the values.
     */
    @Override
    protected void okPressed() {
        super.okPressed();
        // Items chosen in the list are added after super.okPressed. An item already among the
        // values by equals is not added twice.
        for (Object item : getSelectedItems()) {
            if (!_values.contains(item))
                _values.add(item);
        }
    }

    private static String getText(Object value) {
        // A pair of namespace and local name shows its local name.
        if (value instanceof String[])
            return ((String[]) value)[1];
        if (value instanceof InstanceDisplayItem)
            return ((InstanceDisplayItem) value).getRepresentation();
        // Anything else shows as its string, and null as "null".
        return String.valueOf(value);
    }
}
