package com.galvaro.apibase.logic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.extensionalDB.basics.ObjectConstant;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;

/**
 * This class represents constants.
 *
 */
public class ConstantTerm extends AbstractTerm implements Constant {
    private static final long serialVersionUID = 6820723557510397684L;
    
    
    /**
	 * An empty argument array, as constants have no arguments.
	 */
	protected static final Term[] emptyArguments = new Term[0];
	
    /**
     * The constant returned for <code>null</code> values.
     */
    protected static final ConstantTerm nullConstant;
    
    /**
     * The object represented by this constant - <b>not</b> to be confused with <code>this</code>.
     */
    protected final Object value;
    
    protected static Map<Object,ConstantTerm> cache = new org.semanticweb.kaon2.util.collections.CacheMap<Object,ConstantTerm>(32384, 0.75f);
    
    /**
     * @param value the object represented by this constant
     */
    public ConstantTerm(Object value, boolean calcCode) {
    	super(calcCode);
    	this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public Object getFunctionSymbol() {
		return value;
	}
    
    /**
     * {@inheritDoc}
     */
    public int getArity() {
		return 0;
	}

    /**
     * {@inheritDoc}
     */
	public Term getArgument(int i) {
		throw new ArrayIndexOutOfBoundsException(i);
	}

    /**
     * {@inheritDoc}
     */
	public Term[] getArguments() {
		return emptyArguments;
	}

    /**
     * {@inheritDoc}
     */
    public Object getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public Set<Variable> getFreeVariables() { 
        return Collections.emptySet(); 
    }

    /**
     * {@inheritDoc}
     */
    public void getFreeVariables(Set<Variable> variables) {       
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsVariable(Variable variable) { 
        return false; 
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() { 
        return true; 
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGround() { 
        return true; 
    }

    /**
     * {@inheritDoc}
     */
    public Term apply(Map<Variable,Term> mapping) {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        appendTo(true, buffer, namespaces);        
    }
 
    /**
     * Append this constant term to a string buffer.
     * @param isCompact if the F-Logic representation is to be used.
     * @param buffer the string buffer to append to.
     * @param namespaces the namespaces for abbreviation.
     */
    public void appendTo(boolean isCompact, StringBuffer buffer, Namespaces namespaces) {
        if (isCompact) {
        	StringRepresentation.toFLogic(buffer, namespaces, this);
        	return;	// abbreviation already done
        }
		LiteralParser.write(this.value, buffer, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer, Namespaces.INSTANCE);
        return buffer.toString();
    }
    
    /**
     * {@inheritDoc}
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public static Iterator<ConstantTerm> iterator2() {
    	return cache.values().iterator();
    }
    
    protected Object readResolve() {
        return constantOf(value);
    }
    
	/**
    * Gets interned instance of <code>Constant</code>.
    * An <code>Individual</code> is returned as it is; any other object is mapped to its interned constant.
    * @param obj the entity to construct the instance from
    * @return interned instance of <code>Constant</code>
    */
	public static Constant constantOf(Object obj) {
   	 if (obj instanceof Individual) return (Individual) obj;
   	 else return internedConstant(obj);
	}
	
	public static Constant internedConstant(Object obj) {
	    if (obj == null) return nullConstant;
	   	synchronized (cache) {
	   		ConstantTerm result = cache.get(obj);
	   		if (result == null) {
	   			result = new ConstantTerm(obj,true);
	   			cache.put(obj, result);
	   		}
	   		return result;
	   	}
	}


   private static final String decodedKey;

   static {
	   char[] data="".toCharArray();
	   for (int i=0,length=data.length;i<length;i++) {
		   switch (i%5) {
		   case 0 : data[i]^=108; break;
		   case 1 : data[i]^=41; break;
		   case 2 : data[i]^=14; break;
		   case 3 : data[i]^=90; break;
		   default: data[i]^=81; break;
		   }
	   }
	   decodedKey=new String(data).intern();
	   nullConstant=new ObjectConstant(decodedKey, true);
   }
}
