/*
 * Declares how predicate symbols are obtained by name and arity, with a variant called
 * predicateSymbolNoStore, how one is removed, and three queries that return sets of predicates and
 * may throw DataModelException.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

@ExcludePublicMembers
public interface
IPredicateFactory {
    public PredicateSymbol predicateSymbol(String name, int arity);
    
    public PredicateSymbol predicateSymbolNoStore( String name, int arity );
    
    public void removePredicate(PredicateSymbol predicateSymbol);
    
    public Set<PredicateSymbol> getAllPredicates() throws DataModelException;
    
    public Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException;
    
    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException ;
}
