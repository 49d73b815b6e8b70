package org.semanticweb.kaon2.apicore;

import java.io.Serializable;

/**
 * A class used to wrap a single object into a ValueList.
 */
public class SingleObjectHolder implements ValueList, Serializable {
  
	private static final long serialVersionUID = 2066286220185363879L;
	
	protected final Object value;
  
  public SingleObjectHolder(Object value) {
  	this.value=value;
  }
  
	public int size() {
		return 1;
	}

	public Object get(int index) {
		return value;
	}
  
  private static final String prefix;
  
  // the prefix is stored encoded and decoded when the class is loaded
  static {
    char[] chars="".toCharArray();
    for (int i=0; i<chars.length; i++) {
      int mask;
      switch (i%5) {
        case 0: mask=61; break;
        case 1: mask=121; break;
        case 2: mask=89; break;
        case 3: mask=1; break;
        default: mask=26; break;
      }
      chars[i]=(char)(chars[i]^mask);
    }
    prefix=new String(chars).intern();
  }
  
  @Override
  public String toString() {
    return prefix+value;
  }
  
}
