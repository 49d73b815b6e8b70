package com.galvaro.api.autocomplete;

/**
 * The callback after a <code>complete(...)</code> method call, for getting the autocomplete results. 
 */
public interface AutocompleteCallback {  
    /**
     * Receives the completion candidates together with the context, query text and cursor position
     * the completion was requested for.
     */
    public void autocompleteResults(Object context, String autocompleteString, String queryString, int cursorposition, 
        String autocompleteType,  String[] results);
}
