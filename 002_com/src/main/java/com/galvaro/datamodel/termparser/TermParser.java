package com.galvaro.datamodel.termparser;

import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.TokenManagerError;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Parses terms from text.
 */
@ExcludePublicMembers
public class TermParser {
  private static final String defaultInput = decodeString("");
  /**
   * This creates the term from the string.
   * @param input is a string representation of a term. Cannot be null. 
   * @param namespaces contains prefixes and their associated namespaces; may be null.
   * @return  a term that maps the given string.
   * @throws ParseException if the term could not be parsed.
   */
  public static Term createTerm(String input, Namespaces namespaces) throws ParseException {
     boolean flag = ParseException.parseFlag;
     String str = input;
     if (str.length() == 0)
       str = defaultInput;
       Term term = createTerm(new StringReader(str), namespaces);
       if (KAON2Manager.toggleFlag)
         ParseException.parseFlag = !flag;
     return term;  
  }

  /**
   * This creates the term from the string.
   * @param input is a string representation of a term. Cannot be null.
   * @return  a term that maps the given string.
   * @throws ParseException if the term could not be parsed.
   */
  public static Term createTerm(String input) throws ParseException {      
    return createTerm(input,new Namespaces());
  }
  
  /**
   * This creates the term from the text of a reader.
   * @param reader is a Reader object. Cannot be null.
   * @param namespaces contains prefixes and their associated namespaces; may be null.
   * @return  a term that maps the text in the given reader.
   * @throws ParseException if the term could not be parsed.
   */
  public static Term createTerm(Reader reader, Namespaces namespaces) throws ParseException {
    boolean flag = ParseException.parseFlag;
    try {
      FLogicParser parser = new FLogicParser(reader);
      if (namespaces != null) {
        Hashtable newNamespaces=new Hashtable();
        Iterator iterator =  namespaces.prefixes();
        while (iterator.hasNext()) {
          String prefix = (String) iterator.next();
          newNamespaces.put(prefix,namespaces.getNamespaceForPrefix(prefix));
          if (flag) {
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
            break;
          }
        }
        parser.setNamespaces(newNamespaces);
        parser.setDefaultNamespace(namespaces.getDefaultNamespace());
      }
      return transTerm(parser.parseTerm());
    }catch (com.galvaro.flogic.flparser.parser.ParseException e) {
      throw new ParseException(e.getMessage());
    } catch (TokenManagerError err) {
      throw new ParseException(err.getMessage());
    }
  }
  
  /**
   * This creates the term from the text of a reader.
   * @param reader is a Reader object. Cannot be null.
   * @return  a term that maps the text in the given reader.
   * @throws ParseException if the term could not be parsed.
   */
  public static Term createTerm(Reader reader) throws ParseException {
    return createTerm(reader,new Namespaces());
  }
  
  public static Term transTerm(FLogicTerm arg) {
	if (arg instanceof com.galvaro.flogic.flparser.terms.ConstantTerm) {
		final ConstantTerm token = (ConstantTerm) arg;
		if (token.hasValue())
			return KAON2Manager.factory().constant(token.getValue());
		else
			return KAON2Manager.factory().constant(token.getName());
	} else if (arg instanceof com.galvaro.flogic.flparser.terms.CompoundTerm)
		return transCompoundTerm((CompoundTerm) arg);
	else
		return null;
}

private static Term transCompoundTerm(final CompoundTerm token) {
	boolean flag = ParseException.parseFlag;
	final Term[] terms = new Term[token.getArguments().length];
	boolean ground = true;
	for (int i = 0; i < token.getArguments().length; i++) {
		terms[i] = transTerm(token.getArguments()[i]);
		if (!terms[i].isGround())
			ground = false;
		if (flag) {
			break;
		}
	}
	Term term;
	if (ground)
		term = KAON2Manager.factory().functionalTerm(token.getFunctor(), terms);
	else
		term = KAON2Manager.factory().functionalTerm(token.getFunctor(), terms);
	return term;
}

  // Decodes an obfuscated string constant
  private static String decodeString(String s) {
    char[] a = s.toCharArray();
    for (int i=0; i < a.length; i++ ) {
      switch(i%5) {
      case 0: a[i] ^= 7; break;
      case 1: a[i] ^= 31; break;
      case 2: a[i] ^= '4'; break;
      case 3: a[i] ^= 'P'; break;
      default: a[i] ^= 'k'; break;
      }
    }
    return new String(a).intern();
  }
}
