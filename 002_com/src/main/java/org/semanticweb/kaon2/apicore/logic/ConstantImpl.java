package org.semanticweb.kaon2.apicore.logic;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;
import org.semanticweb.kaon2.util.collections.CacheMap;

public class ConstantImpl extends IdentifiedObject implements Constant {
	private static final long serialVersionUID = 6820723557510397684L;
    
    protected final static Term[] NO_ARGUMENTS = new Term[0];
        
    protected static final ConstantImpl NULL_CONSTANT = new ConstantImpl(null, true);
                
    /**
     * The value of the constant.
     */
    protected final Object value;

    
    /**
     * The constructor of this class. This constructor is protected. All 
     * objects of this class should be instantiated by <code>fromObject()</code>.
     * 
     * @param value The value of the constant.
     */
    protected ConstantImpl(Object value, boolean isCanonicalInstance) {
    	super(isCanonicalInstance);
        this.value = value;
    }

    public Object getFunctionSymbol() {
        return value;
    }

    public int getArity() {
        return 0;
    }

    public Term getArgument(int index) {
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public Term[] getArguments() {
        return NO_ARGUMENTS;
    }

    public Object getValue() {
        return value;
    }

	public Set<Variable> getFreeVariables() {
		return Collections.emptySet();
	}

	public void getFreeVariables(Set<Variable> set) {
	}

	public boolean containsVariable(Variable variable) {
		return false;
	}

	public boolean isClosed() {
        return true;
    }
	
	public boolean isGround() {
		return true;
	}
	
	public Term apply(Map<Variable,Term> unifier) {
		return this;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
        LiteralParser.write(value, buffer, namespaces);
    }
    
    public String toString() {
    	StringBuffer buffer=new StringBuffer();
    	toString(buffer, Namespaces.INSTANCE);
    	return buffer.toString();
    }

    public Object accept(KAON2Visitor visitor) {
    	return visitor.visit(this);
	}

    // interning
    
    protected static Map<Object,ConstantImpl> cache = new CacheMap<Object,ConstantImpl>();
            
    /**
	 * Replace this instance upon deserialization with the interned instance.
	 * 
	 * @return The interned instance.
	 */
	protected Object readResolve() {
		return ConstantImpl.fromObject(value);
	}

	/**
     * Returns an instance of this class. 
     * 
     * @param value The value of the constant.
     * @return An instance of this class with a constant represented by <code>value</code>.
     */
    public static Constant fromObject(Object value) {
    	if (value instanceof Individual) {
    		// Individuals are constants themselves.
    		return (Individual) value;
    	}
    	return ConstantImpl.internValue(value);
	}

	/**
     * Returns an instance of this class. 
     * 
     * @param value The value of the constant.
     * @return An instance of this class with a constant represented by <code>value</code>.
     */
    public static ConstantImpl internValue(Object value) {
        if (value == null) {
            return NULL_CONSTANT;
        }
        synchronized (cache) {
            ConstantImpl result = cache.get(value);
            if (result == null) {
                result = new ConstantImpl(value, true);
                cache.put(value, result);
            }
            return result;
        }
    }
}
