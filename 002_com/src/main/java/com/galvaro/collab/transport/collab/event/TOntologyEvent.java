/*
 * Abstract event base that adds a final impacted-ontology id to TEvent and extends TEvent's text
 * with a separator and that id.
 */
package com.galvaro.collab.transport.collab.event;

public abstract class TOntologyEvent extends TEvent {
  // identifies the impacted ontology
  private final int _ontologyId;

  /**
   * Protected so that only subclasses set the id, and only once.
   */
  protected TOntologyEvent(int ontologyId) {
    super();
    _ontologyId = ontologyId;
  }

  @Override
  public int getOntologyId() {
    return _ontologyId;
  }
  
  private static final String ontologyEventText;

  // decodes the XOR-obfuscated string constant
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    // Same position-based five-key XOR as in TEvent, but with its own keys.
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    ontologyEventText = new String(chars).intern();
  }

  /**
   * Keeps the class name, time and sequence number from TEvent and appends the separator and the
   * ontology id.
   */
  public String toString(){
    return super.toString()+ontologyEventText+_ontologyId;
  }

}
