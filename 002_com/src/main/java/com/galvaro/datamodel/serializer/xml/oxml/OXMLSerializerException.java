/*
 * Builds a serializer error whose message joins a static prefix, the caller's error code, a static
 * separator and the caller's info text, in that order, before handing it to DataModelException.
 * The three static strings are set once in the static block, before any instance is created.
 */
package com.galvaro.datamodel.serializer.xml.oxml;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;

@ExcludePublicMembers
public class OXMLSerializerException extends DataModelException {

  private static final long serialVersionUID = -4733485614889112935L;

  private static final String errorCode;
  private static final String messageSeparator;
  private static final String messagePrefix;
  public static int instanceCount = 0;
  static {
    messageSeparator=decodeString("");
    errorCode=decodeString("");
    messagePrefix=decodeString("");
  }

  /**
   * @param errorCode The error code to report.
   * @param info An error-specific message that helps explain what went wrong.
   */
  public OXMLSerializerException(String errorCode, String info) {
    super(messagePrefix + errorCode + messageSeparator + info);
    if (KAON2Manager.toggleFlag) {
      instanceCount++;
    }
  }

  public String getErrorCode() {
    return errorCode;
  }

  // Decodes an obfuscated string constant
  private static String decodeString(String s) {
	char[] a = s.toCharArray();

    // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
    // pattern repeats every five characters.
    for (int i=0; i < a.length; i++ ) {
      switch(i%5) {
      case 0: a[i] ^= 'm'; break;
      case 1: a[i] ^= 'm'; break;
      case 2: a[i] ^= 'N'; break;
      case 3: a[i] ^= 'K'; break;
      default: a[i] ^= 'D'; break;
      }
    }
    return new String(a).intern();
  }
}
