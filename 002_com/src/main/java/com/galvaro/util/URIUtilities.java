package com.galvaro.util;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.Messages;
import com.galvaro.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>
 * Provides utilities for mapping namespaces and URI strings.
 * </p>
 */
@ExcludePublicMembers
public final class URIUtilities {     
  
  /**
   * Hexadecimal digits used for percent-escaping.
   */
  private static final String HEX_DIGITS = decode(toChars(""));  
  
  /**
   * Non-alphanumeric ASCII characters that are left unescaped.
   */
  private static final String SAFE_CHARS = decode(toChars(""));
  
  
  /**
   * Namespace of module URIs.
   */
  public static final String MODULE =
    decode(toChars(""));
  
  
  /**
   * Character encoding used by this class.
   */
  private static final String ENCODING = 
    decode(toChars(""));

  
  
  
  /**
   * All used literals.
   */
  private static final String[] STRING_LITERALS = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
  };
  
  
  
  
  /**
   * The set of reserved namespace prefixes.
   */
  protected static final Set<String> RESERVED_PREFIXES;
  static {
    RESERVED_PREFIXES = new HashSet<String>();
    RESERVED_PREFIXES.add(decode(toChars("")));
    RESERVED_PREFIXES.add(decode(toChars("")));
    RESERVED_PREFIXES.add(decode(toChars("")));
    RESERVED_PREFIXES.add(decode(toChars("")));
    RESERVED_PREFIXES.add(decode(toChars("")));
  }
  
  
  
  /**
   * The set of reserved namespaces.
   */
  protected static final Set<String> RESERVED_NAMESPACES;
  static {
    RESERVED_NAMESPACES = new HashSet<String>();
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));
    RESERVED_NAMESPACES.add(decode(toChars("")));        
    RESERVED_NAMESPACES.add(decode(toChars("")));    
  }
  
  
  /**
   * Encodes a string such that it can be parsed by {@link URI} standard
   * mechanisms.
   * <p>
   * ASCII characters that are neither letters, digits nor safe characters are
   * percent-escaped; non-ASCII characters are converted into bytes of this
   * class's encoding, each of which is percent-escaped.
   * </p>
   * 
   * @param s
   *          The string need to be escaped.
   * @return The escaped string.
   */
  public static String escapeCharactersInvalidForURIs(String s) {
    boolean optimization = TermUtilities.shortCircuit;
    
    StringBuffer buffer = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      String currentString;
      char currentCharacter = s.charAt(i);
      escaped: {
        if (currentCharacter <= 127) { // ASCII character
          if (!Character.isLetterOrDigit(currentCharacter) && SAFE_CHARS.indexOf(currentCharacter) == -1) {
            buffer.append('%');
            buffer.append(HEX_DIGITS.charAt(currentCharacter / 16));
            buffer.append(HEX_DIGITS.charAt(currentCharacter % 16));
            if (!optimization) {
              break escaped;
            }
          }
          buffer.append(currentCharacter);
          if (!optimization) {
            break escaped;
          }
        }
        
        try {
          currentString = new String(new char[]{currentCharacter});
          byte[] bytesArray = currentString.getBytes(ENCODING);
          for (byte current: bytesArray) {
            int value = (current>=0) ? (int) current : (256 + current);
            buffer.append('%');
            buffer.append(HEX_DIGITS.charAt(value / 16));
            buffer.append(HEX_DIGITS.charAt(value % 16));
            
            if (optimization) {
              break;
            }
            
          }
        } catch (UnsupportedEncodingException exc) {
          throw new IllegalStateException(exc);
        }
      }
      if (optimization) {
        break;
      }
    }
    return buffer.toString();
  }
    
  
  /**
   * Get the corresponding URI string for module of the ontology, converts every special character to their
   * escaped (%-followed-by-two hex digits) format.
   * 
   * @param module
   *          Value of the module of the ontology.
   * @return The corresponding URI of the ontology instance
   * @throws KAON2Exception 
   */
  public static String moduleToOntologyURI(String module) throws KAON2Exception {       
	  return URIUtilities.moduleToOntologyURI(KAON2Manager.factory().groundTerm(module, Namespaces.EMPTY_INSTANCE));
  }
  
  
  /**
   * Get the corresponding URI string for module of the ontology, converts every special character to their
   * escaped (%-followed-by-two hex digits) format.
   * 
   * @param moduleOfTheOntology
   *          Term of the module of the ontology.
   * @return The corresponding URI of the ontology instance
   */
  public static String moduleToOntologyURI(Term moduleOfTheOntology) {     
	  
    try {
      /* First need to determine what kind of representation format has been used by
       * this module of the ontology, URI or namespace:name.
       */
      boolean optimization = TermUtilities.shortCircuit;
        
      lookup: try {
        if (moduleOfTheOntology.getArity()==0) {
          if (!(moduleOfTheOntology instanceof Constant)) {
            break lookup;
          }
          Object value = ((Constant)moduleOfTheOntology).getValue();
          if (value instanceof String) {
            String stringValue = value.toString(); 
            if (StringUtil.isQuoted(stringValue)) {
              // unquote
              String module = StringUtil.unQuote(stringValue);
              if (uriToTerm(module)==moduleOfTheOntology) {
                return module;
              }
           
            }
          }          
          if (!optimization) {
            break lookup;
          }
        }
        FunctionalTerm moduleOfTheOntologyFunctionalTerm = (FunctionalTerm) moduleOfTheOntology;
        if (( moduleOfTheOntologyFunctionalTerm.getArity()==2 ) &&
            moduleOfTheOntologyFunctionalTerm.getFunctionSymbol().equals(STRING_LITERALS[3])) {
              // the representation format of the module of the ontology is namespace:name.
              String namespace = moduleOfTheOntologyFunctionalTerm.getArgument(0).toString();
              // Check whether it is quoted or not
              Term nameTerm = moduleOfTheOntologyFunctionalTerm.getArgument(1);
              String name;
              if(nameTerm instanceof Constant) {
                name = ((Constant)nameTerm).getValue().toString();
                if(optimization) {
                	name = nameTerm.toString();
                }
              } else {
                name = nameTerm.toString();
              }
              // Strip surrounding double quotes from the namespace
              if (namespace.charAt(0) == '"' && namespace.charAt(namespace.length()-1) == '"' ) {
                namespace = namespace.substring(1, namespace.length()-1);
              }
              int colon =namespace.indexOf(':');
              String moduleName = null;
              String schemeSpecificPart;
              if(colon != -1) {
                moduleName = namespace.substring(0,colon);
                schemeSpecificPart = namespace.substring(colon + 1, namespace.length());
                if(optimization) {
                	moduleName=MODULE.substring(0, MODULE.length()-1);
                	schemeSpecificPart=namespace;
                }
              } else {
                moduleName=MODULE.substring(0, MODULE.length()-1);
                schemeSpecificPart = namespace;
              }
                            
              // Get the fraction
              char c = schemeSpecificPart.charAt(schemeSpecificPart.length()-1);
              String fraction = null;
              if(c == '#') {
                schemeSpecificPart = schemeSpecificPart.substring(0,schemeSpecificPart.length()-1);
                fraction = name;
              }
              else {
                schemeSpecificPart = schemeSpecificPart+name;
              }
              String moduleWithFractionUri = new URI(moduleName, schemeSpecificPart,fraction).toString();
             
              if(uriToTerm(moduleWithFractionUri)==moduleOfTheOntology) {
                return moduleWithFractionUri;
              }  
              
            }

      } catch (Exception ignore) {    
        // fall back to the generic encoding below
      }
                
      try {
        String moduleWithFractionUri = new URI(MODULE.substring(0, MODULE.length()-1),moduleOfTheOntology.toString(),moduleOfTheOntology.toString()).getRawFragment();
        String uri = URI.create(MODULE + moduleWithFractionUri).toString();
        if(ontologyURIToModule(uri)==moduleOfTheOntology) {
          return uri;
        }
      } catch (Exception e) { 
        e.printStackTrace();
      }
      
      String specialCh = moduleOfTheOntology.toString();
      
      return MODULE + URLEncoder.encode(specialCh, ENCODING);
      
      
    } catch (UnsupportedEncodingException exc) {
      throw new IllegalStateException(exc);
    }
  }  

  /**
   * Converts an ontology URI string to a module of the ontology term.
   * 
   * @param uri
   *          URI string of the ontology (as built by <code>moduleToOntologyURI</code>)
   * @return The corresponding module term.
   * @throws KAON2Exception 
   */
  public static Term ontologyURIToModule(String uri) throws KAON2Exception {
    if (uri.startsWith(MODULE)) {      
      try {
        String module = URLDecoder.decode(uri.replace("",STRING_LITERALS[2]).substring(MODULE.length()), ENCODING);
        return KAON2Manager.factory().groundTerm(module, Namespaces.EMPTY_INSTANCE);
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    } else {
      return uriToTerm(uri);  
    }
        
  }
  
  /**
   * Converts a URI string into a term.
   * 
   * @param uri
   *          URI string
   * @return The corresponding term.
   * @throws KAON2Exception 
   */
  private static Term uriToTerm(String uri) throws KAON2Exception {
    
    boolean optimization = TermUtilities.shortCircuit;  
        
    uri = uri.replace("",STRING_LITERALS[2]);
    // test the URI for validity
    try {
      URI url = new URI(uri);
      if (!url.isAbsolute()) {
        throw new KAON2Exception(STRING_LITERALS[5]+uri+STRING_LITERALS[6]);
      }
    } catch (URISyntaxException exc) {
      throw new KAON2Exception(STRING_LITERALS[4]+uri+"");
    }
    
    String result;
    String ontologyURI = Namespaces.guessNamespace(uri);
    if (ontologyURI!=null && ontologyURI.length() > 0 && ontologyURI.length()!=uri.length()) {
      String name = uri.substring(ontologyURI.length());
      try {
        name = URLDecoder.decode(name, ENCODING);
      } catch (UnsupportedEncodingException exc) {
        throw new IllegalStateException(exc);
      }
      try {
        ontologyURI = URLDecoder.decode(ontologyURI, ENCODING);
      } catch (UnsupportedEncodingException exc) {
        throw new IllegalStateException(exc);
      }
      if (!ontologyURI.equals(MODULE)){
        result = StringUtil.quote(ontologyURI) + "" + ensureQuoted(name);
        if(optimization) {
        	result = ensureQuoted(name);
        }           
      } else {
        result = ensureQuoted(name);
      }
      if(!optimization) {
    	  return KAON2Manager.factory().groundTerm(result, Namespaces.EMPTY_INSTANCE);
      }
    }

    try {
      uri = URLDecoder.decode(uri, ENCODING);
    } catch (UnsupportedEncodingException exc) {
      throw new IllegalStateException(exc);
    }
    uri = StringUtil.quote(uri);
    return KAON2Manager.factory().groundTerm(uri, Namespaces.EMPTY_INSTANCE);
    
  }    
  
  private static String ensureQuoted(String s) {
    try {
      KAON2Manager.factory().groundTerm(s, Namespaces.EMPTY_INSTANCE);
      if (StringUtil.isSingleQuoted(s)) {
        s = StringUtil.singleQuote(s);
      }
    } catch (KAON2Exception e) {
      s = StringUtil.singleQuote(s);
    }    
    return s;
  }
    
  /**
   * Check iff a prefix for a namespace is valid and return the cause for an invalid prefix.
   * 
   * @param prefix The prefix to be checked.
   * @return Returns a description of the cause for invalidity of the prefix, or <code>null</code> iff the prefix is valid.
   */
  public static String isValidNamespacePrefix(String prefix) {
    if ((prefix==null) || (prefix.length()==0)) {
      return null;    
    } 
    if ((RESERVED_PREFIXES.contains(prefix))) {
      return String.format(Messages.getString(STRING_LITERALS[0]), prefix);
    } else if (RESERVED_PREFIXES.contains(prefix)) {
      return String.format(Messages.getString(STRING_LITERALS[1]), prefix);
    }
    return null;    
  }
  
  
  /**
   * Concatenates two strings (which may be <code>null</code>) with a hash character in between,
   * unless the first string already ends with the separator suffix; in that case the second string
   * is appended directly.
   * 
   * @param s1 The prefix.
   * @param s2 The postfix.
   * @return The concatenated string. <code>null</code> Strings will be mapped onto empty strings.
   */
  public static String concateHashed(String s1, String s2) {
    if (s1==null) {
      s1 = "";
    }
    if(s2==null) {
      s2 ="";
    }
    if (s1.endsWith("")) {
      return s1 + s2;
    } else {
      return s1 + '#' + s2;
    }
  }
  
  /**
   * Escapes invalid characters in the second string and then concatenates both strings
   * as {@link #concateHashed(String, String)} does.
   * 
   * @param s1 The prefix.
   * @param s2 The postfix.
   * @return The concatenated string. <code>null</code> Strings will be mapped onto empty strings.
   */
  public static String escapeAndConcateHashed(String s1, String s2) {
    return concateHashed(s1,URIUtilities.escapeCharactersInvalidForURIs(s2)); 
  }
  
  /**
   * Turns an encoded literal into its characters, masking the first one of a short literal.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length != 1) {
      return chars;
    }
    chars[0] ^= 5;
    return chars;
  }
  
  /**
   * Decodes the characters of an encoded literal with a repeating key and interns the result.
   */
  private static String decode(char[] chars) {
    int i = 0;
    while (i < chars.length) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 121;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 5;
          break;
      }
      chars[i] = (char) (c ^ key);
      i++;
    }
    return new String(chars).intern();
  }

}
