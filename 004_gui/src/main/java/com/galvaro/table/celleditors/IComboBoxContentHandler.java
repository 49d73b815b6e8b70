package com.galvaro.table.celleditors;

/**
 * Supplies the objects a combo box offers and their texts.
 */
public interface IComboBoxContentHandler {

    Object[] getElements();

    /**
     * Text the combo shows for one object from getElements.
     */
    String toString(Object object);
}
