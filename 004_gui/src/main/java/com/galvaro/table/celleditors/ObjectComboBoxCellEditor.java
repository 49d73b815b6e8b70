package com.galvaro.table.celleditors;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo box editor over objects: each time it is activated it offers the handler's elements,
 * shown with the handler's texts. Its value is the index of the chosen object in
 * {@link #getObjectItems()}.
 */
public class ObjectComboBoxCellEditor extends ComboBoxCellEditor {

    private IComboBoxContentHandler _handler;
    /**
     * Empty until the first activation. Its order matches the combo's items, so a selected index
     * maps into it.
     */
    private Object[] _objectItems = new Object[0];

    public ObjectComboBoxCellEditor(Composite parent, IComboBoxContentHandler handler) {
        super(parent, new String[0]);
        _handler = handler;
    }

    public void activate() {
        // Re-read on every activation so the list follows the handler's elements; the items are
        // set before super.activate shows the combo.
        _objectItems = _handler.getElements();
        String[] items = new String[_objectItems.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = _handler.toString(_objectItems[i]);
        }
        setItems(items);
        super.activate();
    }

    public Object[] getObjectItems() {
        return _objectItems;
    }
}
