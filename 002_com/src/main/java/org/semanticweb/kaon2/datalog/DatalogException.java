/*
 * Datalog engine exception whose no-argument constructor always passes one fixed message, held in
 * a static field, to KAON2Exception.
 */
package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Exception raised by the Datalog engine.
 */
public class DatalogException
  extends KAON2Exception
{
  private static final long serialVersionUID = 2613402271213466350L;

  private static final String message = decode( "" );

  public DatalogException()
  {
    super( message );
  }

  /**
   * Restores a string that is stored in scrambled form.
   */
  private static String decode( String scrambled )
  {
    char[] chars = scrambled.toCharArray();
    // Each character is XORed with a key picked by its position modulo 5, so the keys repeat every
    // five characters; applying the routine twice restores the input.
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 5 ) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 52;
          break;
      }
      chars[ i ] = (char) (chars[ i ] ^ key);
    }
    return new String( chars ).intern();
  }
}
