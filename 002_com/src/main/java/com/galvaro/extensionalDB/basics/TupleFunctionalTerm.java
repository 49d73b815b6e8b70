/*
 * Defines a functional term that carries out the Groundable operations of matching, variable
 * binding, grounding and substitution by recursing into its arguments, each of which must itself
 * be Groundable. Ground results come from the factory's getGroundFunction or from internTable,
 * while non-ground results stay plain terms, so reference identity stands in for equality among
 * ground terms. The static helpers choose between an interned constant for no arguments, a fresh
 * term and an interned one.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class TupleFunctionalTerm extends com.galvaro.apibase.logic.FunctionalTermImpl
		implements Groundable
{

	public TupleFunctionalTerm(Object fsymbol, Term args[])
	{
		this(fsymbol, args, false);
	}

	public TupleFunctionalTerm(Object fsymbol, Term args[], boolean isConst)
	{
		super(fsymbol, args, isConst);
	}

	@Override
	public boolean equals(Object obj)
	{
		// A ground term is interned, so it is equal only to itself.
		if(ground)
			return obj == this;
		// Non-ground terms are equal when arity, symbol and each argument's equals all agree, so
		// every argument must be non-null.
		if(!(obj instanceof TupleFunctionalTerm))
			return false;
		TupleFunctionalTerm other = (TupleFunctionalTerm)obj;
		if(other.getArity() != getArity())
			return false;
		if(!symbol.equals(other.symbol))
			return false;
		for(int i = 0; i < arguments.length; i++)
			if(!((Object) (arguments[i])).equals(other.arguments[i]))
				return false;

		return true;

	}

	/**
	 * Within this class, only isFrozen reads this flag.
	 */
	public void freeze()
	{
		frozen = true;
	}

	public boolean isFrozen()
	{
		return frozen;
	}

	/**
	 * Returns true only when every argument passes; a term with no arguments passes.
	 */
	public boolean checkBits(BitSet ok)
	{
		for(int i = 0; i < getArity(); i++)
			if(!((Groundable)getArguments()[i]).checkBits(ok))
				return false;

		return true;
	}

	public void fillIndexes(int indexes[])
	{
		for(int i = 0; i < arguments.length; i++)
			((Groundable)arguments[i]).fillIndexes(indexes);

	}

	/**
	 * A null pattern matches anything, and a variable pattern is asked to match this term so that
	 * the variable handles the binding. Otherwise symbol and arity must agree, and the arguments
	 * are matched in order with one shared substitution map; otherArgs holds this term's own
	 * arguments.
	 */
	public boolean matchTerm(Term pat, Map<Variable, Term> substitution)
	{
		if(pat == null)
			return true;
		if(pat instanceof Variable)
			return ((Groundable)pat).matchTerm(this, substitution);
		if(this == pat)
			return true;
		if(!(pat instanceof FunctionalTerm))
			return false;
		if(!symbol.equals(TermUtilities.getValue(pat)) || getArity() != ((FunctionalTerm)pat).getArity())
			return false;
		Term otherArgs[] = getArguments();
		Term otherPatArgs[] = ((FunctionalTerm)pat).getArguments();
		for(int i = 0; i < otherArgs.length; i++)
			if(!((Groundable)otherArgs[i]).matchTerm(otherPatArgs[i], substitution))
				return false;

		return true;
	}

	/**
	 * Replaces each argument in place with its bound result and returns this same object.
	 */
	public Term bindVariables(Map<String, Variable> vars)
	{
		for(int i = 0; i < arguments.length; i++)
			arguments[i] = ((Groundable)arguments[i]).bindVariables(vars);

		return this;
	}

	public Term bindVariablesIndexed(Map<String, Variable> vars, Map<String, Integer> anchorVars)
	{
		for(int i = 0; i < arguments.length; i++)
			arguments[i] = ((Groundable)arguments[i]).bindVariablesIndexed(vars, anchorVars);

		return this;
	}

	/**
	 * Returns -1 when there are no arguments; for example, arguments reporting -1, 3 and 1 give 3.
	 */
	public int maxVariableIndex()
	{
		int max = -1;
		for(int i = 0; i < arguments.length; i++)
		{
			int cur = ((Groundable)arguments[i]).maxVariableIndex();
			if(cur > max)
				max = cur;
		}

		return max;
	}

	/**
	 * A pattern of arity below 1 fails unless it is this very object; any other pattern is cast to
	 * FunctionalTerm.
	 */
	public boolean matchPattern(Term vectToMatch[], Term pat)
	{
		if(this == pat)
			return true;
		if(pat.getArity() < 1)
			return false;
		FunctionalTerm fterm = (FunctionalTerm)pat;
		if(getArity() != fterm.getArity())
			return false;
		if(!symbol.equals(fterm.getFunctionSymbol()))
			return false;
		Term otherArgs[] = fterm.getArguments();
		for(int i = 0; i < arguments.length; i++)
			if(!((Groundable)arguments[i]).matchPattern(vectToMatch, otherArgs[i]))
				return false;

		return true;
	}

	/**
	 * Unlike matchTerm, a Variable passed as obj fails at once instead of being asked to match.
	 */
	public boolean matchTemplate(Term obj, Term vectToMatch[])
	{
		if(obj instanceof Variable)
			return false;
		if(this == obj)
			return true;
		if(!(obj instanceof FunctionalTerm))
			return false;
		if(!symbol.equals(TermUtilities.getValue(obj)) || getArity() != ((FunctionalTerm)obj).getArity())
			return false;
		Term otherArgs[] = getArguments();
		Term otherObjArgs[] = ((FunctionalTerm)obj).getArguments();
		for(int i = 0; i < otherArgs.length; i++)
			if(!((Groundable)otherArgs[i]).matchTemplate(otherObjArgs[i], vectToMatch))
				return false;

		return true;
	}

	/**
	 * Passes the rebuilt arguments to getGroundFunction without checking them, unlike
	 * groundWithPositions; the factory must be an IOntoBrokerFactory for the cast to succeed.
	 */
	public Term groundWith(Term v[], boolean self)
	{
		if(isGround())
			return this;
		Term vect[] = new Term[arguments.length];
		for(int i = 0; i < arguments.length; i++)
			vect[i] = ((Groundable)arguments[i]).groundWith(v, self);

		return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(symbol, vect);
	}

	public Term groundWithFlags(Term v[], boolean clear, boolean full)
	{
		if(ground)
			return this;
		Term vect[] = new Term[arguments.length];
		for(int i = 0; i < arguments.length; i++)
			vect[i] = ((Groundable)arguments[i]).groundWithFlags(v, clear, full);

		return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(symbol, vect);
	}

	public Term groundWithObjects(Object values[], boolean clear, boolean full)
	{
		if(ground)
			return this;
		Term vect[] = new Term[arguments.length];
		for(int i = 0; i < arguments.length; i++)
			vect[i] = ((Groundable)arguments[i]).groundWithObjects(values, clear, full);

		return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(symbol, vect);
	}

	public Term groundWithPositions(Term v[], BitSet ok)
	{
		if(isGround())
			return this;
		boolean ground = true;
		Term vect[] = new Term[arguments.length];
		for(int i = 0; i < arguments.length; i++)
		{
			vect[i] = ((Groundable)arguments[i]).groundWithPositions(v, ok);
			if(!vect[i].isGround())
				ground = false;
		}

		// The local ground shadows the field. If any rebuilt argument is still non-ground, such as
		// Y in f(X,Y) when only X gets a value, the plain functionalTerm path builds the result.
		if(ground)
			return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(symbol, vect);
		else
			return ((IOntoBrokerFactory)KAON2Manager.factory()).functionalTerm(symbol, vect);
	}

	public Term substitute(Map<Variable, Term> substitution)
	{
		Term vect[] = new Term[arguments.length];
		boolean changed = false;
		boolean bound = true;
		for(int i = 0; i < arguments.length; i++)
		{
			vect[i] = ((Groundable)arguments[i]).substitute(substitution);
			// Changes are detected by reference, and if no argument changed, this term is returned
			// unchanged. For example, f(X,a) with X mapped to b has changed and is fully ground,
			// so getGroundFunction builds f(b,a).
			if(vect[i] != arguments[i])
				changed = true;
			if(!vect[i].isGround())
				bound = false;
		}

		if(!changed)
			return this;
		if(!bound)
			return KAON2Manager.factory().functionalTerm(symbol, vect);
		else
			return ((IOntoBrokerFactory)KAON2Manager.factory()).getGroundFunction(symbol, vect);
	}

	public Term ground(Term values[])
	{
		return groundWith(values, false);
	}

	public BitSet variablePositions()
	{
		return TermUtilities.getVariablePositions(this);
	}

	public void setAttachment(Object value)
	{
		attachment = value;
	}

	public Object getAttachment()
	{
		return attachment;
	}

	/**
	 * Replaces a deserialized copy with what internTable.intern returns for it, keeping the
	 * identity that equals relies on for ground terms.
	 */
	@Override
	protected Object readResolve()
	{
		return internTable.intern(this);
	}

	public static FunctionalTerm internTerm(Object name, Term args[])
	{
		// For example, f() becomes an interned constant, f(X,a) becomes a fresh uninterned term,
		// and f(a,b) goes to internTerm2 for interning.
		if(args.length == 0)
			return ObjectConstant.internedConstant(name);
		if(com.galvaro.util.TermArrays.hasNonGround(args))
			return new TupleFunctionalTerm(name, args);
		else
			return internTerm2(name, args);
	}

	public static com.galvaro.apibase.logic.FunctionalTermImpl internTerm2(Object name, Term args[])
	{
		return internTable.intern(new TupleFunctionalTerm(name, args));
	}

	/**
	 * Interns the term even when some arguments are non-ground, unlike internTerm.
	 */
	public static com.galvaro.apibase.logic.FunctionalTermImpl internTermOf(Object name, List<? extends Term> args)
	{
		Term vect[] = new Term[args.size()];
		args.toArray(vect);
		// Takes no special path for an empty list, unlike createFromList.
		return internTable.intern(new TupleFunctionalTerm(name, vect));
	}

	/**
	 * Skips interning, whatever the arguments are.
	 */
	public static TupleFunctionalTerm createRaw(Object termName, Term args[])
	{
		return new TupleFunctionalTerm(termName, args);
	}

	/**
	 * Works like internTermOf, except that an empty list yields an interned constant; groundness
	 * is not checked.
	 */
	public static FunctionalTerm createFromList(Object termName, List<? extends Term> args)
	{
		if(args.isEmpty())
			return ObjectConstant.internedConstant(termName);
		Term argsArray[] = new Term[args.size()];
		args.toArray(argsArray);
		return internTable.intern(new TupleFunctionalTerm(termName, argsArray));
	}

	/**
	 * Set and read only through its accessors; no matching or equality code in this class looks at
	 * it.
	 */
	protected Object attachment;
	protected boolean frozen;
	private static final long serialVersionUID = -2658194244596540848L;
}
