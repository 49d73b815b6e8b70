/*
 * Wraps an array as a value list without copying it, so later writes to the array show through.
 * toString writes a prefix fixed at class load, then the elements one per line.
 */
package org.semanticweb.kaon2.apicore;

import java.io.Serializable;

/**
 * A class used to wrap arrays.
 */
public class ObjectList implements ValueList, Serializable {
  
	private static final long serialVersionUID = 300711566172779680L;
	
	protected final Object[] elements;
  
  public ObjectList(Object[] elements) {
  	this.elements=elements;
  }
  
	public int size() {
		return elements.length;
	}

	public Object get(int index) {
		// An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
		return elements[index];
	}
  
  private static final String prefix;
  
  // the prefix is stored encoded and decoded when the class is loaded
  static {
    char[] chars="".toCharArray();
    for (int i=0; i<chars.length; i++) {
      int mask;
      switch (i%5) {
        case 0: mask=93; break;
        case 1: mask=57; break;
        case 2: mask=39; break;
        case 3: mask=99; break;
        default: mask=53; break;
      }
      chars[i]=(char)(chars[i]^mask);
    }
    prefix=new String(chars).intern();
  }
  
  @Override
  public String toString() {
    int flowMode=ControlFlags.flowMode;
    StringBuilder sb=new StringBuilder();
    sb.append(prefix);
    for (Object object : elements) {
      sb.append(object);
      sb.append("\n");
      // A nonzero ControlFlags.flowMode stops the output after the first element.
      if (flowMode!=0) break;
    }
    return sb.toString();
  }
  
}
