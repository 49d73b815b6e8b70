/*
 * Represents function applications as a symbol plus an argument array, and shares equal instances
 * through a static intern pool. The static factories build a candidate term and hand it to the
 * pool; requests with no arguments are sent to ConstantTerm instead. computeHashCode and matches
 * are the hash and equality used for pooling, and readResolve swaps a deserialized copy for the
 * pooled one. Groundness is worked out once, in the constructor, from the arguments.
 */
package com.galvaro.apibase.logic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.utils.SymbolReplaceable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Representation of an <code>FunctionalTerm</code>.<br>
 *
 */
public class FunctionalTermImpl extends AbstractTerm implements org.semanticweb.kaon2.apicore.InternableElement, FunctionalTerm, SymbolReplaceable {
	 private static final long serialVersionUID = 982278874721551691L;
	 
	 /**
	  * Set only by the constructors: true when every argument was ground at construction time, so
	  * an empty argument array counts as ground.
	  */
	 protected boolean ground;
	
	 /**
	  * Functional symbol of this entity.
	  */
	 protected Object symbol;
	 
	 /**
	  * The list of terms which are used as arguments of this functional term.
	  */
	 protected Term[] arguments;

	 /**
	  * Creates a new inner functional term.
	  * The property <code>arity</code> is calculated as the size of the provided <code>arguments</code> array. 
	  * @param symbol the function symbol
	  * @param arguments the arguments
	  */
	 protected FunctionalTermImpl(Object symbol, Term[] arguments) {
		 // The no-argument super constructor gives this term code 0 rather than drawing a fresh
		 // number from the shared counter.
		 super();
		 this.symbol = symbol;
		 this.arguments = arguments;
		 this.ground=true;
		 // The loop does not stop early; any single non-ground argument makes the term non-ground.
		 // A null array throws NullPointerException here.
		 for (int i=0;i<arguments.length;i++) if (!(arguments[i].isGround())) {
			 this.ground=false;
		 }
	 }
	 
	 /**
	  * Creates a new inner functional term.
	  * The property <code>arity</code> is calculated as the size of the provided <code>arguments</code> array. 
	  * @param symbol the function symbol
	  * @param arguments the arguments
	  */
	 public FunctionalTermImpl(Object symbol, Term[] arguments,boolean calcCode) {
		 // AbstractTerm(boolean) takes the next value from the shared counter whatever the flag
		 // is, so each term built this way gets a new code.
		 super(calcCode);
		 this.symbol = symbol;
		 this.arguments = arguments;
		 this.ground=true;
		 for (int i=0;i<arguments.length;i++) if (!(arguments[i].isGround())) {
			 this.ground=false;
		 }
	 }

	 /**
	  * Changes the symbol of this term.
	  */
	 public void setSymbol(Object symbol) {
		 this.symbol = symbol;
	 }
	 
	 public void setArguments(Term[] args) {
		 this.arguments = args;
	 }
 
    /**
     * {@inheritDoc}
     */
    public Object getFunctionSymbol() {
		return symbol;
	}
    
 
    /**
     * {@inheritDoc}
     */
	public Term getArgument(int i) {
		// Returns the stored element directly; an index outside 0..arity-1 throws
		// ArrayIndexOutOfBoundsException.
		return arguments[i];
	}
 
    /**
     * {@inheritDoc}
     */
	public Term[] getArguments() {
		// Returns a copy, so changes to the returned array cannot alter this term's arguments.
		return arguments.clone();
	}

    /**
     * {@inheritDoc}
     */
	public int getArity() {
		return arguments.length;
	}

    /**
     * {@inheritDoc}
     */
	 public void replaceSymbol(Object newSymbol) {
	 	symbol=newSymbol;
	 }

    /**
     * {@inheritDoc}
     */
	 public Object getSymbol() {
	 	return symbol;
	 }

    /**
     * {@inheritDoc}
     */
	 public Set<Variable> getFreeVariables() {
		 LinkedHashSet<Variable> set=new LinkedHashSet<Variable>();
		 for (int i=0;i<arguments.length;i++) set.addAll(arguments[i].getFreeVariables());
		 return set;
	 }
 
    /**
     * {@inheritDoc}
     */
	 public void getFreeVariables(Set<Variable> variables) {
		 // Adds each argument's free variables to the caller's set and never clears it, so results
		 // pile up across calls.
		 for (int i=0;i<arguments.length;i++) variables.addAll(arguments[i].getFreeVariables());
	 }
 
    /**
     * {@inheritDoc}
     */
	 public boolean containsVariable(Variable variable) {
		 for (int i=0;i<arguments.length;i++) {
			if (arguments[i].containsVariable(variable)) return true;
		 }
		 return false;
	 }
 
    /**
     * {@inheritDoc}
     */
	 public boolean isClosed() {
		 for (int i=0;i<arguments.length;i++) {
			if (!arguments[i].isClosed()) return false;
		 }
		 return true;
	 }

    public boolean isGround() {
		return ground;
	}
        
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
    	return StringRepresentation.toString(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
    	StringRepresentation.toFLogic(buffer, namespaces, this);
    }
    
	public static void appendTerm(Term term,StringBuffer buffer,Namespaces namespaces) {
    	// A constant wrapping an Individual is written inside square brackets; every other term
    	// writes itself.
    	if ((term instanceof Constant) && (((Constant) term).getValue() instanceof Individual)) {
    		buffer.append('[');
    		((Individual) ((Constant) term).getValue()).toString(buffer,namespaces);
    		buffer.append(']');
    	} else term.toString(buffer,namespaces);
	}
    
    /**
     * {@inheritDoc}
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public Term apply(Map<Variable,Term> mapping) {
    	Term[] newArguments=new Term[arguments.length];
    	// Leaves this term unchanged; the substituted arguments go into a new term made by the
    	// KAON2 factory.
    	for (int i=0;i<arguments.length;i++) newArguments[i]=arguments[i].apply(mapping);
    	return KAON2Manager.factory().functionalTerm(symbol,newArguments);
    }
    
    public int argumentHash() {
        symbol.hashCode();
        // Sums the arity, the hash of each Variable argument, and the code of each other argument.
        // For example, arity 2, a variable with hash 7 and a constant with code 12 give 2+7+12=21.
        // Any argument that is not a Variable must be an AbstractTerm, or the cast throws
        // ClassCastException.
        int result=this.getArity();
        for (int i=0; i<arguments.length;i++) {
        	if (arguments[i] instanceof Variable) {
        		result+=arguments[i].hashCode();
        	} else {
        		result+=((AbstractTerm) arguments[i]).getCode();
        	}
        }
        return result;
    }
    
	public static Iterator<FunctionalTermImpl> iterator3() {
		  return internTable.values().iterator();
	 }

    /**
     * Computes the hash from the symbol and the argument hashes.
     */
    public int computeHashCode() {
        int result=(symbol==null) ? 0 : symbol.hashCode();
        // Each step computes result = 5*result + argument hash. With symbol hash s and argument
        // hashes a and b, the result is 25s+5a+b, so argument order changes the hash.
        for (int i=0; i<arguments.length;i++) result+=(result<<2)+arguments[i].hashCode();
        return result;
    }
 
    /**
     * Checks whether the given term has an equal symbol and the identical arguments.
     */
    public boolean matches(org.semanticweb.kaon2.apicore.InternableElement ie) {
        FunctionalTermImpl term=(FunctionalTermImpl) ie;
        // The symbols may be the same reference or equal by equals; a null symbol matches only
        // another null.
        if (this.symbol!=term.symbol) {
           if ((this.symbol==null) || (!this.symbol.equals(term.symbol))) return false;
        }
        if (this.arguments.length!=term.arguments.length) return false;
        for (int i=0;i<arguments.length;i++) {
        	// Arguments are compared by reference, not by equals, so two terms match only when
        	// they share the same argument objects.
        	if (arguments[i] !=term.arguments[i]) return false;
        }
        return true;
    }

    /**
     * Returns this term as its canonical element.
     */
    public org.semanticweb.kaon2.apicore.InternableElement d() {
      return this;
    }
    
    protected Object readResolve() {
      // Hands back whatever the pool returns for this term, so that reference-based argument
      // comparison still holds after deserialization.
      return internTable.intern(this);
    }
    
	 protected final static org.semanticweb.kaon2.apicore.InternPool<FunctionalTermImpl> internTable=new org.semanticweb.kaon2.apicore.InternPool<FunctionalTermImpl>();
	 
	 public static FunctionalTerm functionalTerm2(Object functionSymbol, Term[] terms) {
		 // With no arguments, constantOf returns an Individual symbol unchanged and wraps any
		 // other symbol as an interned constant.
		 if (terms.length==0) return ConstantTerm.constantOf(functionSymbol);
		 else {
			 return internTerm(functionSymbol,terms);
		 }
	 }

	 public static FunctionalTerm internTerm(Object functionSymbol, Term[] terms) {
		 return internTable.intern(new FunctionalTermImpl(functionSymbol,terms));
	}
	 
	public static FunctionalTermImpl functionalTermOf(final Object functionSymbol, final List<? extends Term> arguments) {
		 // Unlike internTermOf, this does not special-case an empty list; it produces a zero-arity
		 // functional term.
		 Term[] args=new Term[arguments.size()];
		 arguments.toArray(args);
		 return internTable.intern(new FunctionalTermImpl(functionSymbol,args));
	}
	 
	public static FunctionalTerm internTermOf(final Object functionSymbol, final List<? extends Term> arguments) {
		 if (arguments.isEmpty()) return ConstantTerm.constantOf(functionSymbol);
		 else {
			 Term[] args=new Term[arguments.size()];
			 arguments.toArray(args);
			 return internTable.intern(new FunctionalTermImpl(functionSymbol,args));
		 }
	}

}
