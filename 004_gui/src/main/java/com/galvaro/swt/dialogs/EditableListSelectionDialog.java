/*
 * Shows a filter field over a virtual table whose rows come from a ListSelectionDialogModel. Each
 * change to the filter refetches the items and resets the row count. SWT then asks for row
 * contents through SetData, and getItem lets the model load a chunk before the array is read. On
 * OK the selected rows, or else a typed text the model accepts, are stored for getSelectedItems.
 */
package com.galvaro.swt.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to select items of a {@link ListSelectionDialogModel}: the text typed into the filter
 * field narrows the list, which loads its items as they are shown. With no item selected, a
 * typed text that the model takes for an item is the selection.
 */
public class EditableListSelectionDialog extends Dialog {

    /**
     * Number of items the model is asked to load from the requested index on, so a row at index 45
     * asks for 45 through 74.
     */
    private static final int CHUNK = 30;

    private ListSelectionDialogModel _model;
    private String _title;
    private Image _image;
    private Text _filterText;
    private Table _table;
    private Object[] _items = new Object[0];
    private Object[] _selectedItems;

    public EditableListSelectionDialog(Shell parent) {
        super(parent);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public void setModel(ListSelectionDialogModel model) {
        _model = model;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setImage(Image image) {
        _image = image;
    }

    /**
     * @return the selected items, or <code>null</code> if the dialog was cancelled
     */
    public Object[] getSelectedItems() {
        return _selectedItems;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (_title != null) {
            shell.setText(_title);
        }
        if (_image != null) {
            shell.setImage(_image);
        }
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        _filterText = new Text(area, SWT.BORDER | SWT.SEARCH);
        _filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // SWT.VIRTUAL makes the table create rows without content and fire SetData when a row is
        // first shown, so only shown rows are read from the model.
        _table = new Table(area, SWT.VIRTUAL | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 400;
        data.heightHint = 300;
        _table.setLayoutData(data);
        _table.addListener(SWT.SetData, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Object element = getItem(_table.indexOf(item));
                item.setText(String.valueOf(element));
                item.setData(element);
            }
        });
        _table.addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event event) {
                okPressed();
            }
        });
        _filterText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                refreshItems();
            }
        });
        refreshItems();
        return area;
    }

    /**
     * Refetches for the current filter, clears cached row contents and sets the new count, with an
     * empty table when there is no model. Also run once at creation, so the list appears before
     * anything is typed.
     */
    private void refreshItems() {
        _items = _model != null ? _model.getListItems(_filterText.getText()) : new Object[0];
        _table.clearAll();
        _table.setItemCount(_items.length);
    }

    /**
     * Loads the items from the index on if they are not loaded yet.
     */
    private Object getItem(int index) {
        // When the model reports that it loaded items, the array is refetched so placeholders at
        // this index are replaced by the loaded objects.
        if (_model.needsUpdate(index, CHUNK)) {
            _items = _model.getListItems(_filterText.getText());
        }
        return _items[index];
    }

    protected void okPressed() {
        List<Object> selected = new ArrayList<Object>();
        for (int index : _table.getSelectionIndices()) {
            selected.add(getItem(index));
        }
        String typed = _filterText.getText();
        // The typed text counts only when no row is selected, a model is set and the text is
        // nonempty and accepted by isItem. Otherwise an empty selection yields an empty array, not
        // null.
        if (selected.isEmpty() && _model != null && typed.length() > 0 && _model.isItem(typed)) {
            selected.add(typed);
        }
        _selectedItems = selected.toArray();
        super.okPressed();
    }
}
