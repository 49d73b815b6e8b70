package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * One built-in literal to be translated into a SQL condition: its name,
 * arity, sign and arguments.
 */
public class BuiltinCall {

	private final String name;
	private final int arity;
	private final boolean positive;
	/**
	 * Kept as passed in, not copied, and returned as is by getArguments, so a change on either
	 * side shows on the other.
	 */
	private final Term[] arguments;

	/**
	 * The arity is stored apart from arguments.length; nothing here checks that the two agree.
	 */
	public BuiltinCall(SqlBuiltinTranslator translator, String name, int arity, boolean positive, Term[] arguments) {
		this.name = name;
		this.arity = arity;
		this.positive = positive;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public boolean isPositive() {
		return positive;
	}

	public Term[] getArguments() {
		return arguments;
	}
}
