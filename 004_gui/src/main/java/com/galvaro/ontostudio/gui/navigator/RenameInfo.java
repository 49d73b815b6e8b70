/*
 * Carries one rename result, made up of the old term, the new term and the module term it happened
 * in, as collected by the rename handler.
 */
package com.galvaro.ontostudio.gui.navigator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A class to return renaming information after renamings occurred.
 * 
 */
public class RenameInfo {
    private Term _oldTerm;
    private Term _newTerm;
    private Term _moduleTerm;

    public RenameInfo(Term oldTerm, Term newTerm, Term moduleTerm) {
        _oldTerm = oldTerm;
        _newTerm = newTerm;
        _moduleTerm = moduleTerm;
    }

    public Term getOldTerm() {
        return _oldTerm;
    }

    public Term getNewTerm() {
        return _newTerm;
    }

    public Term getModuleTerm() {
        return _moduleTerm;
    }
    
    @Override
    public boolean equals(Object obj) {
    	if (!(obj instanceof RenameInfo))
    		return false;
    	RenameInfo that = (RenameInfo)obj;
    	
    	// Compares terms by reference rather than Term.equals, so equal but separately created
    	// terms make two infos differ.
    	boolean equal = _oldTerm == that._oldTerm;
    	equal = equal && _newTerm == that._newTerm;
    	equal = equal && _moduleTerm == that._moduleTerm;
    	return equal;
    }
}
