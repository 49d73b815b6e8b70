/*
 * Abstract base for transportable events, holding a server-side timestamp and a sequence number.
 * Neither is set by a constructor; both start at 0 until their setters are called. The ontology
 * and session id getters return 0 here and are overridden by the subclasses that carry those ids.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.Transportable;

public abstract class TEvent implements Transportable {

  private long _serverInherentTime;
  
  private long _sequentialNo;
  
  
  public long getServerInherentTime() {
    return _serverInherentTime;
  }
  public void setServerInherentTime(long serverInherentTime) {
    _serverInherentTime = serverInherentTime;
  } 
  
  /**
   * Returns 0 for events not bound to an ontology, so callers cannot tell "no ontology" from an
   * ontology whose id is 0.
   */
  public int getOntologyId() {
    return 0;
  }
  public long getSessionId() {
    return 0;
  }
  public long getSequentialNo() {
    return _sequentialNo;
  }
  public void setSequentialNo(long sequentialNo) {
    _sequentialNo = sequentialNo;
  }
  
  public static boolean orderingFlag=false;
  
  public String toString(){
    // Built from the runtime class name, the timestamp and the sequence number, joined by the two
    // separators prepared in the static initializer.
    return super.getClass().getName() + eventStrings[0]+_serverInherentTime + eventStrings[1] + _sequentialNo;
  }
  
  
  private static final String[] eventStrings;

  // decodes the XOR-obfuscated string constants
  static {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      while (i < chars.length) {
        int key;
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // position 7 uses the key for case 2; the results are interned.
        switch (i % 5) {
          case 0:
            key = 6;
            break;
          case 1:
            key = 110;
            break;
          case 2:
            key = 9;
            break;
          case 3:
            key = 99;
            break;
          default:
            key = 83;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
        i++;
      }
      decoded[n] = new String(chars).intern();
    }
    eventStrings = decoded;
  }
}
