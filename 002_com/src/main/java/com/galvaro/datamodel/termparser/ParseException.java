/*
 * Passes a term-parsing error message to CompilerException; parseFlag is a public static switch
 * that TermParser reads and flips.
 */
package com.galvaro.datamodel.termparser;

import com.galvaro.exception.CompilerException;
import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * Thrown when a term cannot be parsed.
 */
@ExcludePublicMembers
public class ParseException extends CompilerException {
  private static final long serialVersionUID = 853208029636460785L;
  public static boolean parseFlag = false;
  public ParseException(String e) {
    super(e);
  }
}
