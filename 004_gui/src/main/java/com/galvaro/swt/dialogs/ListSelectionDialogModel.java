package com.galvaro.swt.dialogs;

/**
 * The items of a list selection dialog, for the text typed into its filter. Items may be loaded
 * in parts: the dialog asks {@link #needsUpdate(int, int)} before it shows items.
 */
public interface ListSelectionDialogModel {

    /**
     * The dialog sizes its table from getListItems, not from this count.
     */
    int getItemCount(String startString);

    /**
     * @return the items for the filter text; items not loaded yet may be placeholders
     */
    Object[] getListItems(String startString);

    /**
     * @return whether the object (such as a typed text) stands for an item
     */
    boolean isItem(Object item);

    /**
     * Loads items not yet loaded in index..index+amount.
     * @return whether items were loaded
     */
    boolean needsUpdate(int index, int amount);
}
