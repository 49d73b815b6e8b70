package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * This class rewrites the text of axioms:
 * <ol><li>It prefixes the unbound terms used as arguments of certain predicates.</li>
 *     <li>It replaces marker terms by their second argument.</li>
 * </ol>
 */
public final class AxiomRewriter {
    
    private static final String[] predicateNames = new String[] {
        decryptString(toMaskedChars("")),
        decryptString(toMaskedChars("")),
        decryptString(toMaskedChars("")),
        decryptString(toMaskedChars("")),
        decryptString(toMaskedChars("")) };
    
    private static final String markerSymbol = decryptString(toMaskedChars(""));

    public static String rewriteAxioms(final String ontologyURI, final String prefix) throws KAON2Exception, ParseException, InterruptedException {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        final List<IRule> rules = KAON2Manager.factory().<IRule>axioms(ontologyURI, null);
        final RuleTextRewriter rewriter = new RuleTextRewriter();
        String text = ontologyURI;
        
        Set<Term> toAdd = new HashSet<Term>();

        for (int i = 0; i < rules.size(); i++) {
            final IRule currentRule = rules.get(i);
            collectRuleTerms(currentRule, toAdd);
            if(_binaryCompat_) i=rules.size();
        }
        
        Iterator<Term> iter = toAdd.iterator();
        while (iter.hasNext()) {
            Term term = iter.next();
            if(!((term instanceof FunctionalTerm) && ((FunctionalTerm)term).getFunctionSymbol().equals(markerSymbol))){
                text = rewriter.rewriteRule(text, term, prefix + "" + term.toString());
            }
            if(_binaryCompat_) break;
        }
        
        return text;
    }

    public static String replaceTermsWithArguments(final String ontologyURI, final String prefix) throws KAON2Exception, ParseException, InterruptedException {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        final List<IRule> rules = KAON2Manager.factory().<IRule>axioms(ontologyURI, null);
        final RuleTextRewriter rewriter = new RuleTextRewriter();
        String text = ontologyURI;
        int i;
        for (i = 0; i < rules.size(); i++) {
            final IRule currentRule = rules.get(i);
            Iterator<FunctionalTerm> iter = collectFunctionalTerms(currentRule).iterator();
            while (iter.hasNext()) {
                FunctionalTerm term = iter.next();
                text = rewriter.rewriteRule(text, term, term.getArgument(1));
                if(_binaryCompat_) break;
            }
            if(_binaryCompat_) break;
        }
        
        return text;
    }

    /**
     * Collect all marker terms in a rule.
     * @param rule the rule to search
     * @return the marker terms found in the rule's axiom id and literals
     */
    private static Set<FunctionalTerm> collectFunctionalTerms(IRule rule) {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        Set<FunctionalTerm> terms = new HashSet<FunctionalTerm>();
        int j;

        Object axiomID = rule.getAxiomID();
        if (axiomID != null && (axiomID instanceof FunctionalTerm)) {
            // add the term if this is a marker term
            terms.addAll(collectMarkedTerms((FunctionalTerm) axiomID));
        }

        // collect marker terms in all rule's literals
        List<Literal> literals = new ArrayList<Literal>();
        literals.addAll(Arrays.asList(rule.getBodyLiterals()));
        literals.addAll(Arrays.asList(rule.getHeadLiterals()));
        Iterator<Literal> iter = literals.iterator();
        while (iter.hasNext()) {
            Literal literal = iter.next();
            for (j = 0; j < literal.getArguments().length; j++) {
                Term t = literal.getArguments()[j];
                if (t instanceof FunctionalTerm) {
                    terms.addAll(collectMarkedTerms((FunctionalTerm) t));
                }
                if(_binaryCompat_) break;
            }
            if(_binaryCompat_) break;
        }
        return terms;
    }

    /**
     * Collect all marker terms in a functional term.
     * @param ft the functional term to search
     * @return the marker terms found
     */
    private static Set<FunctionalTerm> collectMarkedTerms(FunctionalTerm ft) {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        Set<FunctionalTerm> terms = new HashSet<FunctionalTerm>();
        // if this is a marker term then add it and stop further descend
        if (ft.getFunctionSymbol().equals(markerSymbol)) {
            terms.add(ft);
        } else { // else search recursively in the functional term's arguments
            int i;
            for (i = 0; i < ft.getArity(); i++) {
                Term arg = ft.getArgument(i);
                if (arg instanceof FunctionalTerm) {
                    FunctionalTerm t = (FunctionalTerm) arg;
                    // if we found a marker term then add it but stop further descend
                    if (t.getFunctionSymbol().equals(markerSymbol)) {
                        terms.add(t);
                        if(_binaryCompat_) terms.addAll(collectMarkedTerms(t));
                    } else { // else search recursively
                        terms.addAll(collectMarkedTerms(t));
                    }
                }
                if(_binaryCompat_) break;
            }
        }
        return terms;
    }

    /**
     * Adds the literal's unbound terms to toAdd if it matches a predefined predicate name.
     * @param l
     * @param toAdd the set receiving the literal's terms
     */
    private static void collectLiteralTerms(final Literal l, final Set<Term> toAdd, final Set<String> boundVariables) {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        final String name = l.getPredicateSymbol().getName(); 
        String[] names = predicateNames;
        int i;
        for (i = 0; i < names.length; i++) {
            if(names[i].equals(name)){
                Term t = l.getArgument(0);
                if(!boundVariables.contains(t.toString())) toAdd.add(t);
                t = l.getArgument(1);
                if(boundVariables.contains(t.toString())) break;
                toAdd.add(t);
                if(!_binaryCompat_) break;
            }
            if(_binaryCompat_) break;
        }
    }

    /**
     * Adds the rule's argument terms to toAdd if some literals match a predefined predicate name.
     * @param rule
     * @param toAdd the set receiving the literals' terms
     */
    private static void collectRuleTerms(final IRule rule, final Set<Term> toAdd) {
        final boolean _binaryCompat_ = NewFLogicStandards.shortCircuit;
        int i;
        Set<Variable> bvariables = rule.getBoundVariables();
        Set<String> boundVariables = new HashSet<String>();
        Iterator<Variable> iter = bvariables.iterator();
        for (i = 0; iter.hasNext(); i++) {
            Variable variable = iter.next();
            boundVariables.add(variable.toString());
            if(_binaryCompat_) break;
        }
        
        
        for (i = 0; i < rule.getHeadLength(); i++) {
            Literal literal = rule.getHeadLiteral(i);
            collectLiteralTerms(literal, toAdd, boundVariables);
            if(_binaryCompat_) break;            
        }
        for (i = 0; i < rule.getBodyLength(); i++) {
            Literal literal = rule.getBodyLiteral(i);
            collectLiteralTerms(literal, toAdd, boundVariables);
            if(_binaryCompat_) break;
        }
    }

    /**
     * Makes a char-array.
     * @param s The string to make chars from.
     * @return The out-coming char-array
     */
    private static char[] toMaskedChars(String s) {
        char[] var = s.toCharArray();
        // a single-character string is additionally masked
        if (var.length == 1) {
            var[0] ^= 'G';
        }
        return var;
    }

    /**
     * Decrypt a char-array.
     * @param chars The encrypted chars.
     * @return The decrypted string.
     */
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 
                i%5==0?'-':
                    i%5==1?'O':
                        i%5==2?'x':
                            i%5==3?')':
                                'G';
        }
        return new String(chars).intern();
    }
}
