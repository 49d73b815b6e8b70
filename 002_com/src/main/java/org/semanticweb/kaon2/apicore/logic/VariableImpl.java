/*
 * Represents a named logic variable as a term with no arguments, interned by name so that each
 * name normally maps to one shared object. ofName looks up the name in a synchronised map and
 * creates and registers a new instance on a miss. readResolve sends deserialised copies through
 * the same lookup. Free-variable queries report the variable itself, and apply replaces it by its
 * entry in a substitution map when one is present.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import com.galvaro.apibase.logic.AbstractTerm;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class VariableImpl extends AbstractTerm implements Variable {
		
	
	private static final long serialVersionUID = -1171760931445070249L;
	
	/**
	 * One shared empty array, returned for every variable because a variable has no arguments.
	 */
	protected static final Term[] NO_TERMS = new Term[0];
	
	protected VariableImpl(String variableName, boolean intern) {
		super(intern);
		// Interning the name string lets equal names share one String object.
		this.variableName = variableName.intern();
	}
	
	/**
	 * This public constructor sets the hash code directly and does not register the instance in
	 * INSTANCES.
	 */
	public VariableImpl(String variableName, int hashCode) {
		super(hashCode);
		this.variableName = variableName.intern();
	}

	protected String variableName;
	
	// MARK: Interface methods
	
	public int getArity() {
		return 0;
	}
	
	public Term getArgument(final int position) {
		// A variable has arity 0, so any position is out of range and this always throws.
		throw new ArrayIndexOutOfBoundsException(position);
	}

	public Term[] getArguments() {
		return NO_TERMS;
	}

	public String getVariableName() {
		return variableName;
	}

	public Set<Variable> getFreeVariables() {
		return Collections.singleton((Variable)this);
	}
	
	public void getFreeVariables(final Set<Variable> freeVariables) {
		// Adds this object to the caller's set rather than allocating a new one.
		freeVariables.add(this);
	}
	
	public boolean containsVariable(final Variable variable) {
		return variable.equals(this);
	}
	
	public boolean isClosed() {
		// A variable is free by itself, so it is neither closed nor ground.
		return false;
	}
	
	public boolean isGround() {
		return false;
	}

	public Term apply(final Map<Variable,Term> substitutionMap) {
		// A missing key and a key mapped to null both leave the variable unchanged. Example: with
		// {X -> a}, X becomes a and Y stays Y.
		final Term result = substitutionMap.get(this);
		if (result == null)
			return this;
		else
			return result;
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(variableName);
	}

	@Override
	public String toString() {
		return variableName;
	}
	
	// MARK: Methods required for interning
	
	protected static Map<String, VariableImpl> INSTANCES = new org.semanticweb.kaon2.util.collections.SimpleMap<String, VariableImpl>();
	
	protected Object readResolve() {
		// Deserialisation returns the interned instance for the same name instead of the fresh
		// copy.
		return VariableImpl.ofName(variableName);
	}
	
	public static VariableImpl ofName(final String variableName) {
		VariableImpl instance;
		// Lookup and insertion run under one lock on INSTANCES, so two threads cannot each
		// register a separate instance for the same name.
		synchronized (INSTANCES) {
			instance = INSTANCES.get(variableName);
			if (instance == null) {
				instance = new VariableImpl(variableName, true);
				INSTANCES.put(variableName, instance);
			}
		}
		return instance;
	}
}
