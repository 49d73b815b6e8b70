/*
 * Holds a query: a formula, its own axiom ID and the ordered variables whose bindings form the
 * answers. The text form writes the distinguished variables, separated by spaces, between two
 * delimiter strings, then the formula, then a closing bracket.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.TAxiom;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.QueryDefinition;

public class TQueryDefinition extends TAxiom implements QueryDefinition {
	private static final long serialVersionUID = 5559181977148601468L;

	protected final Object _axiomID;
	protected final TFormula _formula;
	protected final TVariable[] _distinguishedVariables;
	
	public TQueryDefinition(Object axiomID, TFormula formula, TVariable[] distinguishedVariables) {
		_axiomID = axiomID;
		_formula = formula;
		_distinguishedVariables = distinguishedVariables;
	}
	
    public Object getAxiomID() {
    	return _axiomID;
    }

    public TFormula getFormula() {
    	return _formula;
    }

	public int getNumberOfDistinguishedVariables() {
		return _distinguishedVariables.length;
	}

	/**
	 * The index follows the order given to the constructor; an index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TVariable getDistinguishedVariable(int index) {
		return _distinguishedVariables[index];
	}

	/**
	 * Returns a shallow copy of the array, so callers cannot reorder the query's variables; the
	 * TVariable objects themselves are shared.
	 */
	public TVariable[] getDistinguishedVariables() {
		return _distinguishedVariables.clone();
	}

    public void toString(StringBuffer buffer, Namespaces namespaces) {
    	buffer.append(toStringDelimiters[0]);
    	// Writes a space before every variable after the first. For example, X and Y give "X Y"
    	// with no trailing space.
    	for (int j = 0; j < _distinguishedVariables.length; ++j) {
    		if (j != 0) {
    			buffer.append(' ');
    		}
    		buffer.append(_distinguishedVariables[j].toString());
    	}
    	buffer.append(toStringDelimiters[1]);
    	// The formula writes itself into the same buffer with the given namespaces, while the
    	// variables above use their plain toString.
    	_formula.toString(buffer, namespaces);
    	buffer.append(']');
    }

    /* Encrypted constants ************************************************************************************************************************* */
    
    private static final String[] toStringDelimiters = { decode(""), decode("") };

    /** XORs each character with a five-step repeating pattern and interns the result. */
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; ++i) {
    		int mask;
    		switch (i % 5) {
    			case 0:
    				mask = 55;
    				break;
    			case 1:
    				mask = 85;
    				break;
    			case 2:
    				mask = 106;
    				break;
    			case 3:
    				mask = 62;
    				break;
    			default:
    				mask = 120;
    				break;
    		}
    		chars[i] = (char) (chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }
}
