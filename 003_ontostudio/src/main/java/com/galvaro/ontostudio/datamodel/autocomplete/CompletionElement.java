package com.galvaro.ontostudio.datamodel.autocomplete;

import com.galvaro.util.TermUtilities;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Class for an element of an OntoStudio Autocomplete proposal 
 *
 */
public class CompletionElement implements Comparable<CompletionElement> {
    /**
     * A term element leaves _startString null and _matches at -1. A start-string element leaves
     * _term null, which is what isTerm() checks.
     */
    private Term _term = null;
    private String _startString = null;
    private int _matches = -1;
    
    /**
     * Constructs a new completion element from a KAON2 {@link Term}.
     * @param element  A term.
     */
    public CompletionElement(Term element) {
        _term = element;
    }
    
    /**
     * Constructs a new completion element from a {@link String}
     * @param startString  A String that indicates the start of the matching terms.
     * @param numberOfMatches  The number of matching terms.
     */
    public CompletionElement(String startString, int numberOfMatches) {
        _startString = startString;
        _matches = numberOfMatches;
    }
    
    public boolean isTerm() {
        return _term != null;
    }
    
    public String getString() {
        return _startString;
    }
    
    public int getNumberOfMatches() {
        return _matches;
    }
    
    public Term getTerm() {
        return _term;
    }
    
    /**
     * Terms always sort before start-string elements. Two start-string elements compare by their
     * strings, so both strings must be non-null.
     */
    public int compareTo(CompletionElement that) {
        if (this.isTerm()) 
            return that.isTerm() ? compare(this.getTerm(), that.getTerm()) : -1;
        else 
            return that.isTerm() ? 1 : this.getString().compareTo(that.getString());
            
    }
    
    /**
     * Terms that have a local name sort before terms without one. Terms with local names compare
     * by that name's text, and the rest compare by their full text.
     */
    private int compare(Term t1, Term t2) {
        Term local1 = TermUtilities.getLocalName(t1);
        Term local2 = TermUtilities.getLocalName(t2);
        
        if (local1 != null) {
            return local2 != null ? local1.toString().compareTo(local2.toString()): -1;
        }
        return local2 != null? 1 : t1.toString().compareTo(t2.toString());
    }
}
