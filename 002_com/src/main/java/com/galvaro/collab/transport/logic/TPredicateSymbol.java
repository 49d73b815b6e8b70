/*
 * Identifies a predicate by name and arity; both fields drive equality, hashing and the name/arity
 * text form.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.TEntity;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

public class TPredicateSymbol extends TEntity implements PredicateSymbol, TPredicate {
    private static final long serialVersionUID = 53074982616793085L;

	private final int _arity;
	private final String _name;
    
    public TPredicateSymbol(String name, int arity) {
		_arity = arity;
    	_name = name;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(_name);
		buffer.append('/');
		buffer.append(_arity);
	}

	/**
	 * Passes null namespaces, which the overload never reads. For example, name p with arity 2
	 * gives p/2.
	 */
	public String getFullName() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer, null);
		return buffer.toString();
	}

	public String getName() {
		return _name;
	}

	public boolean isInternal() {
		throw new UnsupportedOperationException();
	}

	public String getURI() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		// Adds the arity shifted seven bits to the name hash, so arity 2 adds 256. Symbols that
		// are equal share both name and arity, so their hashes match.
		return _name.hashCode() + (_arity << 7);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof TPredicateSymbol) {
			TPredicateSymbol sym = (TPredicateSymbol)o;
			return _arity == sym._arity && _name.equals(sym._name);
		}
		return false;
	}
	
	@Override
	public String toString() {
		return getFullName();
	}

	public int getArity() {
		return _arity;
	}
}
