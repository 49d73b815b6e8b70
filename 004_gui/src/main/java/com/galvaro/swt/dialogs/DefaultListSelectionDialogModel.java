package com.galvaro.swt.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A model over a fixed array of items; the filter keeps the items whose text contains it,
 * ignoring case.
 */
public class DefaultListSelectionDialogModel implements ListSelectionDialogModel {

    private Object[] _items;

    /**
     * @param sorted true to list the items sorted by their text
     */
    public DefaultListSelectionDialogModel(Object[] items, boolean sorted) {
        // The items are copied before sorting, so the caller's array keeps its order.
        _items = items.clone();
        if (sorted) {
            Arrays.sort(_items, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    // Sorting ignores case, so "apple" comes before "Banana".
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            });
        }
    }

    public int getItemCount(String startString) {
        return getListItems(startString).length;
    }

    public Object[] getListItems(String startString) {
        // A null filter matches every item. Despite the parameter name, a match can be anywhere in
        // the text, so "on" matches "Person".
        String filter = startString != null ? startString.toLowerCase() : ""; //$NON-NLS-1$
        List<Object> result = new ArrayList<Object>();
        for (Object item : _items) {
            if (item.toString().toLowerCase().contains(filter)) {
                result.add(item);
            }
        }
        return result.toArray();
    }

    public boolean isItem(Object item) {
        for (Object o : _items) {
            // This compares the text with case, unlike the filter. "person" is not an item when
            // only "Person" is listed.
            if (o.toString().equals(item.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * All items are in memory, so nothing ever needs loading.
     */
    public boolean needsUpdate(int index, int amount) {
        return false;
    }
}
