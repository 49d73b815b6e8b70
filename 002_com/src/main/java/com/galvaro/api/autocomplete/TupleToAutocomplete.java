package com.galvaro.api.autocomplete;

/**
 * Implementors hereof must support the conversion of a query result tuple into a string that is added to the autocomplete list. The result string
 * is stored in the given string array.
 */
public interface TupleToAutocomplete {
    /**
     * The result goes in the first slot of the given array, not in a return value.
     */
    public void createAutocompleteString(Object[] tuple, String[] autocompleteString);
}
