/*
 * Signals a problem with a rule: the message joins fixed prefix, separator and suffix texts around
 * the rule's axiom ID and the rule's own text, and getErrorCode returns a fixed code.
 */
package com.galvaro.intensionalDB;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Rule;

@ExcludePublicMembers
public class BuiltinInRuleHeadException extends DataModelException{
    

  private static final long serialVersionUID = -2181273283188059926L;
  private static final String errorCode = decode("".toCharArray());
  private static final String messagePrefix = decode("".toCharArray());
  private static final String messageSeparator = decode("".toCharArray()); 
  private static final String messageSuffix = decode("".toCharArray());
  
  public BuiltinInRuleHeadException(Rule rule) {
    // Message order is prefix, axiom ID, separator, rule text, suffix; a null rule or a rule with
    // a null axiom ID ends in a NullPointerException here.
    super(messagePrefix + rule.getAxiomID().toString() + messageSeparator + rule.toString() + messageSuffix);
  }
  
  public String getErrorCode() {
    return errorCode;
  }

  // Restores an obfuscated string literal by XOR with a repeating five-value key.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 95;
        break;
      case 1:
        key = 40;
        break;
      case 2:
        key = 96;
        break;
      case 3:
        key = 26;
        break;
      default:
        key = 6;
        break;
      }
      // XOR with the same key undoes itself, so each character's key must match the one at that
      // position when the text was produced.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
