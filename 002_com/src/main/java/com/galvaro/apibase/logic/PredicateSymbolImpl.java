package com.galvaro.apibase.logic;

import com.galvaro.internalapi.logic.InternalPredicateSymbol;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.logic.Predicate2;

/**
 * Generic representation of predicate symbols.
 * 
 *
 */
public class PredicateSymbolImpl extends Predicate2 implements InternalPredicateSymbol {
    private static final long serialVersionUID = 6368674418525893834L;
	
    /**
	 * Flag if this predicate is a CNG expression symbol.
	 */
	private boolean cng = false;

	/**
	 * Flag if this predicate is grounded.
	 */
	private boolean grounded = false;
	
	protected boolean defined = false;
	
    /**
     * If this predicate symbol has been defined, this is the term 
     */
    protected Term definition;

    /**
     * If this predicate symbol has been defined, this is the 
     * predicate symbol describing it in the definition
     */
    protected PredicateSymbol definingSymbol;
    
	protected String fullName;
	
	protected int hashValue;
	
	/**
	 * Flag if this predicate is internal.
	 */
	protected boolean internal = false;
		
	/**
	 * Constructs a new <code>PredicateSymbolImpl</code> from a name and arity.
	 * 
	 * @param name the name of this predicate.
	 * @param arity the arity of this predicate.
	 */
	protected PredicateSymbolImpl(String name, int arity) {
		super(name, arity);
        this.fullName = uri + "/" + arity;
        this.hashValue = fullName.hashCode();
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public String getFullName() {
    	return this.fullName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
    	return fullName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PredicateSymbol)) return false;
        PredicateSymbol p = (PredicateSymbol) obj;
        return fullName.equals(p.getFullName());
    }

    @Override
    public int hashCode() {
    	return hashValue;
    }

    /**
     * {@inheritDoc}
     */
    public boolean sameNameAs(PredicateSymbol predicateSymbol) {
        return this.getFullName().equals(predicateSymbol.getFullName());
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isInternal() {
    	return internal;
    }
    
    /**
     * {@inheritDoc}
     */
    public void markInternal() {
		this.internal = true;    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toString(StringBuffer buffer, Namespaces namespaces) { 
        buffer.append(namespaces.abbreviateAsNamespace(this.uri));
    }

    /**
   * {@inheritDoc}
   */
  @Override
  public Object accept(KAON2Visitor visitor) {
      return visitor.visit(this);
  }

    /**
   * {@inheritDoc}
   */
  public boolean isDefined() {
      return this.defined;
  }
    /**
   * {@inheritDoc}
   */
  public Term getDefinition() {
      return this.definition;
  }
    /**
     * {@inheritDoc}
     */
  public PredicateSymbol getDefiningSymbol() {
      return this.definingSymbol;
  }
    
    /**
   * {@inheritDoc}
   */
  public boolean isGrounded() {
      return this.grounded;
  }

    /**
   * {@inheritDoc}
   */
  public boolean isCNG() {
      return this.cng;
  }

    /**
     * Mark this symbol as being grounded.
     */
    public void markGrounded() {
        this.grounded = true;
    }

  /**
   * {@inheritDoc}
   */
  public void markCNG() {
      this.cng = true;
  }

  public void define(Term definition,PredicateSymbol definingSymbol) {
      this.definition = definition;
      this.definingSymbol=definingSymbol;
      this.defined = true;
  }
}
