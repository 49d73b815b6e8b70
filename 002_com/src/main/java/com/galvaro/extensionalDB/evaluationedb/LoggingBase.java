package com.galvaro.extensionalDB.evaluationedb;

import org.apache.log4j.Logger;

import com.galvaro.extensionalDB.basics.Groundable;

/**
 * Base class which sets up the <tt>log4j</tt>-logger which can be used
 * when a particular program requires logging or debugging information in
 * form of <tt>log4j</tt>-events.
 *
 */

public class LoggingBase {

  protected static final boolean enabled = true;

  private static final String LOGGER_NAME = decode("");

  /** The debugging logger. */
  protected final Logger logger = Logger.getLogger(LOGGER_NAME);

  /** Reverses the XOR masking of a stored string. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 121; break;
        case 1: key = 40; break;
        case 2: key = 15; break;
        case 3: key = 59; break;
        default: key = 11; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected String formatTuples(Groundable[] tuples) {
    StringBuffer sb=new StringBuffer();
    for (int i=0; i<tuples.length; i++) {
      if (i!=0) sb.append("");
      sb.append(tuples[i]);
    }
    return sb.toString();
  }

}
