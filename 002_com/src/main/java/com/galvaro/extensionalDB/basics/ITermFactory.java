/*
 * Declares term creation from an existing Term, from text or a Reader with or without Namespaces,
 * and from constant values or function symbols with arguments. It also declares iteration over
 * known constants and functional terms, and a size count. Every parsing method can throw
 * ParseException.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Reader;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public interface ITermFactory {

    public Term createTerm(Term term);
    
    public Term createTerm(String term) throws ParseException;
    
    public Term createTerm( String term, Namespaces namespaces ) throws ParseException;
    
    public Term createTerm(Reader reader) throws ParseException;
    
    public Term createTerm( Reader reader, Namespaces namespaces ) throws ParseException;
    
    public FunctionalTerm getGroundFunction(Object functionSymbol, Term[] terms);
    
    public int size();
    
    public Iterator<? extends FunctionalTerm> functionsIterator();
    
    public Iterator<? extends Constant> constantsIterator();
    
    public Constant constant( Object value );
    
    public FunctionalTerm functionalTerm( Object functionSymbol, Term... arguments );
    
}
