/*
 * Abstract event base that carries a session id and overrides TEvent's session getter to return
 * it.
 */
package com.galvaro.collab.transport.collab.event;

public abstract class TSessionEvent extends TEvent{
  
  
  // identifies the session
  private long _sessionId;
  
  
  /**
   * The id is stored as given, with no range check.
   */
  protected TSessionEvent(long sessionId){
    super();
    _sessionId = sessionId;
  }
  
  public long getSessionId() {
    return _sessionId;
  }
  
  private static final String sessionEventText;

  // decodes the XOR-obfuscated string constant
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    sessionEventText = new String(chars).intern();
  }
  
  /**
   * Does not call super.toString, so unlike TOntologyEvent this text omits the server time and
   * sequence number and holds only the class name, the separator and the session id.
   */
  public String toString(){
    return super.getClass().getName()+sessionEventText+_sessionId;
  }
  
}
