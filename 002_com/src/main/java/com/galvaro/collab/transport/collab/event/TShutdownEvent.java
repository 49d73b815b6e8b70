/*
 * Event that names the host and the user involved in a shutdown; neither value is checked. It adds
 * no session or ontology id, so the inherited getters return 0.
 */
package com.galvaro.collab.transport.collab.event;

public class TShutdownEvent extends TEvent {

  private static final long serialVersionUID = -116012642342990533L;
  
  private final String _host;
  private final String _username;
  
  public TShutdownEvent(String host, String username){
    super();
    
    this._host = host;
    this._username = username;
  }

  public String getHost() {
    return _host;
  }

  public String getUsername() {
    return _username;
  }
  
  private static final String[] shutdownStrings;

  // decodes the XOR-obfuscated string constants
  static {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      // Each character is XORed with a key picked by its position modulo 5, using keys of its own.
      do {
        int key;
        switch (i % 5) {
          case 0:
            key = 72;
            break;
          case 1:
            key = 123;
            break;
          case 2:
            key = 49;
            break;
          case 3:
            key = 26;
            break;
          default:
            key = 10;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
        i++;
      } while (i < chars.length);
      decoded[n] = new String(chars).intern();
    }
    shutdownStrings = decoded;
  }

  /**
   * Uses the second prepared string before the host and the first one between host and username;
   * the trailing empty string adds nothing. The server time and sequence number from TEvent are
   * left out.
   */
  public String toString() {
    return shutdownStrings[1] +_host+ shutdownStrings[0]+ _username+"";
  }

}
