/*
 * Builds terms for this package: text is parsed by TermParser and then rebuilt through
 * functionalTerm and constant. Parsed text is cached by string, and cleanup clears this cache
 * along with several static caches and registries.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.CacheHashMap;
import com.galvaro.utils.CacheMap;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.Iterator;

import org.apache.xmlbeans.XmlObject;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class TermFactory implements ITermFactory, Serializable {

    private static final long serialVersionUID = 5589119381039944828L;

    /**
     * Transient, so it is null after deserialization until initTransientMembers runs again;
     * createTerm(String, Namespaces) handles null by parsing each time.
     */
    private transient CacheMap<String, Term> cache;

    public TermFactory() {
        initTransientMembers();
    }
    
    public void initTransientMembers() {
        cache = new CacheHashMap<String, Term>(5000);        
    }

    public Iterator<FunctionalTermImpl> functionsIterator() {
        return FunctionalTermImpl.iterator3();
    }
    
    public Iterator<ConstantTerm> constantsIterator() {
        return ConstantTerm.iterator2();
    }

    public int size() {
        return 0;
    }

    /**
     * Stops at the first non-ground term; an empty array counts as all ground.
     */
    protected boolean allGround( Term[] terms ) {
        for( int i=0; i<terms.length; ++i ) {
            if( !terms[i].isGround() ) return false;
        }
        return true;
    }
    
    public FunctionalTerm functionalTerm( Object functionSymbol, Term... terms ) {
        // A symbol with no arguments becomes a constant, so functionalTerm("f") yields the same
        // result as constant("f").
        if( terms.length == 0 ) return constant( functionSymbol );

            return TupleFunctionalTerm.internTerm( functionSymbol, terms );
    }
    
    /**
     * Rebuilds the term recursively, remaking each argument of a FunctionalTermImpl before its
     * parent and remaking constants from their value. Any other term type yields null.
     */
    public Term createTerm(Term term) {

        if( term instanceof FunctionalTermImpl ) {
            FunctionalTerm fterm = (FunctionalTerm)term;
            Term[] sub = new Term[fterm.getArity()];
            for( int i=0; i<sub.length; ++i ) {
                sub[i] = createTerm( fterm.getArgument( i ) );
            }
            return functionalTerm(fterm.getFunctionSymbol(), sub);
        }

        else if (term instanceof ConstantTerm) {
            return constant( ((ConstantTerm)term).getValue() );
        }

        return null;
    }
    
    public Term createTerm( String term, Namespaces namespaces ) throws ParseException {
        // The cache key is the text alone, so repeating the same text with different namespaces
        // returns the term built on the first call.
        if (cache != null) {
            Term i = cache.get(term);

            if (i != null) {
                return i;
            } else {
                // A null parse result is stored too, but a null from get looks like a miss, so
                // that text is parsed again next time.
                i = parseTerm( term, namespaces );
                cache.put(term, i);
                return i;
            }            
        }
        return parseTerm(term, namespaces);        
    }
    
    public Term createTerm(String term) throws ParseException {
        return createTerm(term, Namespaces.EMPTY_INSTANCE );
    }

    public Term createTerm(Reader reader, Namespaces namespaces) throws ParseException {
        StringBuffer buf = new StringBuffer();
        int chr;
        try{
            // Reads one character at a time to end of stream. An IOException ends reading, and the
            // characters read so far are still parsed.
            while( (chr=reader.read())!=-1 ) {
                buf.append( (char)chr );
            }
        }catch( IOException e ) {
        }
        return createTerm( buf.toString(), namespaces );
    }

    public Term createTerm( Reader reader ) throws ParseException {
        return createTerm( reader, Namespaces.EMPTY_INSTANCE );
    }

    public Term createTerm( XmlObject xml ) throws ParseException {
        return createTerm( XmlTermAdapter.toTermString( xml ) );
    }

    private Term parseTerm( String term, Namespaces namespaces ) throws ParseException {
        // Passing the parser's result through createTerm(Term) rebuilds it with this factory's
        // constant and functionalTerm methods.
        return createTerm( TermParser.createTerm( term, namespaces ) );
    }
    
    public FunctionalTerm getGroundFunction(Object functionSymbol, Term[] terms) {
        // Unlike functionalTerm, this has no zero-argument case and always delegates to
        // internTerm2.
        return TupleFunctionalTerm.internTerm2(functionSymbol, terms);
    }
    
    public Constant constant( Object value ) {
        return ObjectConstant.internedConstant( value );
    }
    
    public void clearCache() {
        cache.clear();
    }

    public void cleanup() {
        // Clears this instance's cache first and then the static caches and registries of the
        // other classes.
        clearCache();
        CacheSymbolBase.clearCache();
        CacheTermBase.clearCache();
        TermSymbolBase.clearCache();
        RuleFormulaRegistry.clearRegistry();
        TupleTermRegistry.clearRegistry();
        NamedIndexSetRegistry.clearRegistry();
        NamedSetRegistry.clearRegistry();
        NamedRegistry.clearRegistry();
        FormulaListRegistry.clearRegistry();
    }
        
}
