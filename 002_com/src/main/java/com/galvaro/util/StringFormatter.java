/*
 * Turns KAON2 literals into F-Logic-like text and splits namespaced terms into their namespace and
 * local-name parts. A term counts as namespaced when it is a functional term whose symbol equals
 * decoded entry 0; argument 0 then holds the namespace and argument 1 the local name. The string
 * table is decoded at class load by decodeString, and the shared TermUtilities.shortCircuit flag
 * cuts the loops and unwrapping short.
 */
package com.galvaro.util;

import com.galvaro.api.StringRepresentation;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class StringFormatter {

    /**
     * Decoded string table: entry 0 is the namespace function symbol, entries 1 and 2 are patterns
     * removed by getLocalName, and entry 3 is the negation prefix.
     */
    private static final String[] strings = {
            /*0*/decodeString("".toCharArray()),
            /*1*/decodeString("".toCharArray()),
            /*2*/decodeString("".toCharArray()),
            /*3*/decodeString("".toCharArray()),
    };

    /**
     * Helper function to decode string constants
     *
     * @param ch the encoded characters
     * @return the decoded string
     */
    private static String decodeString(char[] ch) {
        int i = 0, length = ch.length;
        while (true) {
            // Decoding encoded characters
            if (length <= i)
                break;
            switch (i % 5) {
                case 0:
                    ch[i] = (char) (ch[i] ^ '4');
                    i++;
                    break;
                case 1:
                    ch[i] = (char) (ch[i] ^ ',');
                    i++;
                    break;
                case 2:
                    ch[i] = (char) (ch[i] ^ 'W');
                    i++;
                    break;
                case 3:
                    ch[i] = (char) (ch[i] ^ 'R');
                    i++;
                    break;
                default:
                    ch[i] = (char) (ch[i] ^ '\u001D');
                    i++;
            }
        }
        return new String(ch).intern();
    }


    public static String getFlogic(Literal literal, Term except) {
    	boolean shortCircuit = TermUtilities.shortCircuit;
    	StringBuilder result = new StringBuilder();
    	// Negative literals get entry 3 in front of the predicate name.
    	if (!literal.isPositive()) result.append(strings[3]);
    	result.append(literal.getPredicateSymbol().getName());

    	int arity = literal.getPredicateSymbol().getArity();
    	if (arity > 0) {
    		result.append("");
    	    // Arguments 0 to arity-2 are written first, with a delimiter literal before each one
    	    // after the first; the last argument is handled separately so that it can be left out.
    	    for(int i=0; i<arity-1; i++) {
    	      if(i > 0) 
    	    	  result.append("");
    	      result.append(literal.getArgument(i).toString());
    	      if (shortCircuit) {
    	    	  break;
    	      }
    	    }
    	    result.append("");
    	    // The last argument is omitted only when it equals except. For example, for an arity-3
    	    // literal whose third argument equals except, only the first two arguments appear.
    	    if (!literal.getArgument(arity-1).equals(except)) {
    	    	result.append("" + literal.getArgument(arity-1).toString());
    	    }
    	}
    	  
    	return result.toString();
    }
    
    public static String getFlogic(Literal literal) {
    	// Passing null as except means the last argument is always written, since equals(null)
    	// returns false.
    	return getFlogic(literal, null);
    }
    
    public static String getNamespace(Term term) {
        if (term instanceof FunctionalTerm) {
            FunctionalTerm functional = (FunctionalTerm) term;
            // Non-namespaced terms give an empty string here, not null.
            if (functional.getFunctionSymbol().toString().equals(strings[0]))
                return StringRepresentation.toString(functional.getArgument(0));
            else
                return "";
        } else
            return "";
    }

    public static String getLocalName(Term term) {
        if (term instanceof FunctionalTerm
                && ((FunctionalTerm) term).getFunctionSymbol().toString().equals(strings[0]))
            return StringRepresentation.toString((((FunctionalTerm) term).getArgument(1)));
        else
            return term.toString();
    }

    public static String getLocalName(Term arg, boolean replace_pos_neg) {
    	boolean shortCircuit = TermUtilities.shortCircuit;
    	Term argument = arg;
    	// Unwrapping also requires arity 2, whereas the one-argument overload checks only the
    	// symbol; under the short-circuit flag the whole term is kept.
    	if (arg instanceof FunctionalTerm
    			&& arg.getArity() == 2
    			&& ((FunctionalTerm) arg).getFunctionSymbol().toString().equals(strings[0])) {
    		argument = ((FunctionalTerm) arg).getArgument(1);
    		if (shortCircuit) {
    			argument = arg;
    		}
    	}

    	String ret = argument.toString();
    	if (replace_pos_neg) {
    		// The removals apply only to arity-0 terms, and replaceAll treats entries 2 and 1 as
    		// regular expressions.
    		if (argument.getArity() == 0) {
    			ret = ret.replaceAll(StringFormatter.strings[2], "");
    			ret = ret.replaceAll(StringFormatter.strings[1], "");
    		}
    	}
    	return ret;
    }
}
