/*
 * Holds one label string, unmasked once when the class loads, and returns it from toString.
 */
package com.galvaro.extensionalDB.evaluationedb;

public class ConstantLabel {

  private static final String LABEL = decode("");

  /** Reverses the XOR masking of a stored string. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 30; break;
        case 1: key = 114; break;
        case 2: key = 56; break;
        case 3: key = 115; break;
        default: key = 113; break;
      }
      // Each char is XORed with one of five keys picked by its position modulo 5, so index 7 uses
      // the case 2 key.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal labels share one String instance.
    return new String(chars).intern();
  }

  public String toString() {
    return LABEL;
  }

}
