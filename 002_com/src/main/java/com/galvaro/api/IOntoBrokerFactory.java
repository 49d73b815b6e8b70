/*
 * Declares one factory contract that joins configuration holding, predicate creation and term
 * creation, and adds cache clearing, cloning of logic objects, listing of predicate sets and
 * parsing of axioms from strings or readers.
 */
package com.galvaro.api;

import com.galvaro.config.FactoryHolder;
import com.galvaro.datamodel.compiler.CompilerConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.IPredicateFactory;
import com.galvaro.extensionalDB.basics.ITermFactory;

import java.io.Reader;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public interface IOntoBrokerFactory extends FactoryHolder, IPredicateFactory, ITermFactory {    
        public void clearCache();
    
    public void cleanupFactories();
    public Literal clone(Literal literal);
    public Rule clone(Rule rule);
    /**
     * Returns a rule copy and takes a prefix string for renaming its variables, unlike the plain
     * clone overload.
     */
    public Rule cloneAndRenameVariables(Rule rule, String prefix);
    public Term clone(Term term);
    public Variable clone(Variable variable);
    public FunctionalTerm clone(FunctionalTerm functionalTerm);
    public CompilerConfig getCompilerConfig();
    public ITermFactory getTermFactory();
    /**
     * Declared to throw DataModelException, so callers of either predicate listing must handle
     * data model failures.
     */
    public Set<PredicateSymbol> getAllUserPredicates() throws DataModelException;
    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException;
    
    
    /**
     * Parses the string into axioms using the given formatting and namespaces; the next overload
     * also takes a Term.
     */
    public List<Axiom> axioms(String s, OntologyFormatting o, Namespaces ns) throws KAON2Exception;
    
    
    public List<Axiom> axioms(String s, OntologyFormatting o, Namespaces ns, Term term) throws KAON2Exception;                          
    /**
     * Takes its input from a Reader instead of a string, using the same formatting and namespace
     * arguments.
     */
    public List<Axiom> axioms(Reader inputReader, OntologyFormatting outputFormatting, Namespaces ns) throws KAON2Exception;    
}
