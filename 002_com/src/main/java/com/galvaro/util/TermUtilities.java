package com.galvaro.util;

import com.galvaro.internalapi.logic.ITerm;
import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * <p/>
 * Provides some utility functions for handling terms.
 * </p>
 * 
 * 
 */
@ExcludePublicMembers
public class TermUtilities {

    public static boolean shortCircuit;
    /**
     * KAON variable class.
     */
    public static final int VARIABLE = 0;

    /**
     * KAON constant class.
     */
    public static final int CONSTANT = 1;

    /**
     * KAON Number class (constant representing a number).
     */
    public static final int NUMBER = 2;

    /**
     * KAON String class (constant representing a string).
     */
    public static final int STRING = 3;

    /**
     * KAON Functional Term class.
     */
    public static final int FUNCTION = 4;

    /**
     * Predicate Result.
     */
    public static final int PREDICATE = 5;
    
    private final static String[] strings = {
        /*0*/decodeString("".toCharArray()),
        /*1*/decodeString("".toCharArray()),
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
        ch[i] = (char) (ch[i] ^ 'e');
        i++;
        break;
      case 1:
        ch[i] = (char) (ch[i] ^ 'd');
        i++;
        break;
      case 2:
        ch[i] = (char) (ch[i] ^ 's');
        i++;
        break;
      case 3:
        ch[i] = (char) (ch[i] ^ '?');
        i++;
        break;
      default:
        ch[i] = (char) (ch[i] ^ '4');
        i++;
      }
    }
    return new String(ch).intern();
  }
    
  /**
   * Returns the name (function symbol) of a functional term
   * 
   * @param functionalTerm
   *                a functional term
   * @return string with the name of a functional term if it can be determined,
   *         otherwise null
   */
  public static String getName(FunctionalTerm functionalTerm) {
    if (functionalTerm.getFunctionSymbol() == null)
      return null;
    return functionalTerm.getFunctionSymbol().toString();
  }
  
  public static String getFullName(FunctionalTerm e) {
    String s = getName(e);
    return s + "" + e.getArity();
  }

  /**
   * Returns the local name of <code>term</code>. If no namespace is associated
   * with <code>term</code> then term is returned.
   * 
   * @param term the term to be shortened.
   * @return <code>term</code> without an associated namespace.
   */
  public static Term getLocalName(Term term) {
    if (term instanceof FunctionalTerm) {
      FunctionalTerm functionalTerm = (FunctionalTerm) term;
      if (getName(functionalTerm).equals(strings[1])) {
        return functionalTerm.getArgument(1);
      }
    }
    return term;
  }

  public static String getNamespace(Term term) {
    if (term instanceof FunctionalTerm) {
      FunctionalTerm functionalTerm = (FunctionalTerm) term;
      if (functionalTerm.getFunctionSymbol().toString().equals(strings[1])) {
        return functionalTerm.getArgument(0).toString();
      }
    }
    return null;
  }

  public static int getType(Term term) {
    if (term instanceof Variable) {
      return VARIABLE;
    } else if (term instanceof Constant) {
      if (getValue(term) instanceof Double) {
        return NUMBER;
      } else if (getValue(term) instanceof String) {
        if (((String) getValue(term)).startsWith("")
            && ((String) getValue(term)).endsWith("")) {
          return STRING;
        } else {
          return CONSTANT;
        }
      }
    } else if (term instanceof FunctionalTerm) {
      return FUNCTION;
    }
    return -1;
  }

  /**
   * Returns the code of an ITerm
   * 
   * @param term a term that must be an ITerm
   * @return the code of <code>term</code>
   */
  public static int getCode(Term term) {
    if (term instanceof ITerm) {
      return ((ITerm) term).getCode();
    } else {
      throw new IllegalArgumentException(strings[0]);
    }
  }

  public static Term[] getArguments(Term term) {
    Term[] args = new Term[0];
    if (term instanceof FunctionalTerm) {
      args = ((FunctionalTerm) term).getArguments();
    }
    return args;
  }

  public static Object getValue(Term term) {
    Object value = null;
    if (term instanceof FunctionalTerm) {
      value = ((FunctionalTerm) term).getFunctionSymbol();
    } else if (term instanceof Variable) {
      value = ((Variable) term).getVariableName();
    } else if (term instanceof Constant) {
      value = ((Constant) term).getValue();
    }
    return value;
  }

  public static String getValueAsString(Term term) {
    String value = null;
    if (term instanceof FunctionalTerm) {
      value = getName((FunctionalTerm) term);
    } else if (term instanceof Variable) {
      value = ((Variable) term).getVariableName();
    } else if (term instanceof Constant) {
      value = ((Constant) term).getValue().toString();
    }
    return value;
  }

  /**
   * <p/>
   * Returns the positions of the variables found in the given term.
   * </p>
   * 
   * @param term
   *                the KAON term
   * @return bitset of positions (position from 0) 
   */
  public static BitSet getVariablePositions(Term term) {
	  boolean shortCircuit = TermUtilities.shortCircuit;
	  BitSet positions = new BitSet();

	  if (term instanceof PositionedTerm) {
		  PositionedTerm pt = (PositionedTerm)term;
		  positions.set(pt.getSlot());
		  if (!shortCircuit) {
			  return positions;
		  }
	  }

	  Term[] termArray = ((FunctionalTerm)term).getArguments();
	  for (Term argument: termArray) {
		  positions.or(getVariablePositions(argument));
		  if (shortCircuit) {
			  break;
		  }
	  }
	  return positions;
  }

}
