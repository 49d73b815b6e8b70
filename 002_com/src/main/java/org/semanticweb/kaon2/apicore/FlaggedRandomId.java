/*
 * Creates identifiers whose top two bits hold two boolean flags and whose low 62 bits are random.
 * Equality and hashing use only those bits, so the attached label never affects identity.
 */
package org.semanticweb.kaon2.apicore;

import java.io.Serializable;
import java.util.Random;

/**
 * An object that contains a flagged random id.
 */
public final class FlaggedRandomId implements Serializable {
  
	private static final long serialVersionUID = 691206254298824667L;
	
  protected static final Random random=new Random();
  protected static final long randomMask=(1L<<62)-1L;
  protected static final long signFlag=1L<<63;
  protected static final long secondFlag=1L<<62;
  protected final long bits;
  
  private String label;
  
  public FlaggedRandomId(boolean flag, boolean secondFlag) {
    long bits=random.nextLong();
    // Clearing bits 62 and 63 keeps the random bits from setting a flag by chance.
    bits&=randomMask;
    if (flag) {
      bits|=signFlag;
    }
    if (secondFlag) {
      bits|=FlaggedRandomId.secondFlag;
    }
    this.bits=bits;
  }

  public boolean isFirstFlag() {
    return (bits&signFlag)!=0;
  }

  public boolean isSecondFlag() {
    return (bits&secondFlag)!=0;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this==obj) 
      return true;
    if (!(obj instanceof FlaggedRandomId))
      return false;
    return bits==((FlaggedRandomId)obj).bits;
  }
  
  @Override
  public int hashCode() {
    // The low 32 bits lie in the random part, so the flags do not affect the hash.
    return (int)bits;
  }

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label=label;
	}
  
}
