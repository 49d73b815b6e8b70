package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class Predicate2 implements InternableElement, Serializable, PredicateSymbol
{
	private static final long serialVersionUID = 3496649780041426241L;

	/**
	 * The URI of this predicate symbol.
	 */
	protected final String uri;
	
	/**
	 * The arity of this predicate symbol.
	 */
	protected final int arity;
			
	/**
	 * The constructor of this class. This constructor is protected. All 
	 * objects of this class should be instantiated by <code>getInstance()</code>.
	 * 
	 * @param uri The URI of this predicate symbol.
	 * @param arity The arity of this predicate symbol.
	 */
	protected Predicate2(String uri, int arity) {
		this.uri = uri;
		this.arity = arity;
	}
		
	public String getURI() {
		return uri;
	}	

	public int getArity() {
		return arity;
	}

	public String getName() {
		return uri;
	}	
	
	public String getFullName() {
		return uri + '/' + arity;
	}
	
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}

	public String toString() {
		return Namespaces.INSTANCE.abbreviateAsNamespace(uri);
	}
	
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}
	
	
	// interning functionality
	
	protected static final InternPool<Predicate2> pool=new InternPool<Predicate2>();
	
	public int computeHashCode() {
		return 	arity*7+uri.hashCode();
	}

	public boolean matches(InternableElement object) {
		Predicate2 other=(Predicate2) object;
		return uri.equals(other.uri) && arity==other.arity; 
	}

	public InternableElement canonical() {
		return this;
	}

	/**
	 * Replace this instance upon deserialization with the interned instance.
	 * 
	 * @return The interned instance.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}
	
	/**
	 * Returns the interned instance of this class for the given URI and arity.
	 * 
	 * @param uri The URI of the predicate symbol.
	 * @param arity The arity of the predicate symbol.
	 * @return The interned predicate symbol with the given URI and arity.
	 */
	public static Predicate2 getInstance(String uri, int arity) {
		return pool.intern(new Predicate2(uri, arity));		
	}
}
