package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;

/**
 * Describes a predicate symbol that is created from an ordinal and an arity,
 * together with a marking flag.
 */

public class PredicateDescriptor {

	private final int ordinal;
	private final int arity;
	private final PredicateSymbol symbol;
	private boolean marked;

	public PredicateDescriptor(final int ordinal,final int arity)
	{
		this.ordinal=ordinal;
		this.arity=arity;
		symbol=KAON2Manager.factory().predicateSymbol(strings[1]+ordinal,arity);
		if (symbol instanceof InternalPredicateSymbol)
			((InternalPredicateSymbol) symbol).markInternal();
	}

	/**
	 * @return the value of the symbol property
	 */
	public PredicateSymbol getSymbol() {
		return symbol;
	}

	/**
	 * @return the value of the arity property
	 */
	public int getArity() {
		return arity;
	}

	/**
	 * @return the value of the ordinal property
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Creates a new predicate descriptor with the same ordinal
	 * and the given arity
	 * @param newArity the arity to be used by the new descriptor
	 * @return a descriptor with the same ordinal but
	 * the new arity
	 */
	public PredicateDescriptor withArity(final int newArity)
	{
		return new PredicateDescriptor(ordinal,newArity);
	}

	/**
	 * Marks or unmarks the predicate symbol described by this
	 * object.
	 * @param value whether the symbol should be marked or unmarked
	 */
	public void setMarked(boolean value) {
		marked=value;
	}

	/**
	 * @return true if this symbol is marked false otherwise
	 */
	public boolean isMarked() {
		return marked;
	}

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName()+""+System.identityHashCode(this)+strings[0]+symbol.getFullName();
	}

	private final static String[] strings;
	static
	{
		strings=new String[]{"".intern(),("".intern())};
	}
}
