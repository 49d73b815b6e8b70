/*
 * Models a logic literal as an immutable value: polarity, predicate, argument terms, and a module
 * term that is null when absent. create interns each new literal through a shared pool using
 * computeHashCode and matches. apply and the replace methods build new literals through the KAON2
 * factory, with apply returning this when nothing changes. equals compares against any Literal by
 * its parts, and hashCode reuses computeHashCode. Printing goes through a SquaredBracketFormatter
 * visitor, and parse reads a positive literal whose predicate symbol takes its arity from the
 * number of arguments read.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A literal: a predicate, possibly negated, applied to arguments, optionally in a module.
 */
public class LiteralImpl extends AbstractFormulaRule implements Literal {

	private static final long serialVersionUID = -6083307218937632155L;

	/**
	 * Shared by every literal built without arguments; a zero-length array has no element to
	 * change.
	 */
	protected static final Term[] NO_ARGUMENTS = new Term[0];

	/** the literals made by create, each once */
	protected static final InternPool<LiteralImpl> pool = new InternPool<LiteralImpl>();

	/**
	 * null means the literal has no module; every method that reads this field checks for null
	 * first.
	 */
	protected final Term module;
	protected final boolean positive;
	protected final Predicate predicate;
	protected final Term[] arguments;

	public LiteralImpl(final Term module, final boolean positive, final Predicate predicate, final Term[] arguments) {
		super(null);
		this.module = module;
		this.positive = positive;
		this.predicate = predicate;
		this.arguments = arguments;
	}

	/**
	 * A literal without arguments.
	 */
	protected LiteralImpl(final Term module, final boolean positive, final Predicate predicate) {
		this(module, positive, predicate, NO_ARGUMENTS);
	}

	public Term getModule() {
		return module;
	}

	public boolean isPositive() {
		return positive;
	}

	public Predicate getPredicate() {
		return predicate;
	}

	public PredicateSymbol getPredicateSymbol() {
		// Returns null when the predicate is not a PredicateSymbol.
		return predicate instanceof PredicateSymbol ? (PredicateSymbol) predicate : null;
	}

	public int getArity() {
		return arguments.length;
	}

	public Term getArgument(final int index) {
		return arguments[index];
	}

	public Term[] getArguments() {
		return arguments.clone();
	}

	/**
	 * These checks and getters take an index from 0 to getArity()-1; outside that range the array
	 * access throws.
	 */
	public boolean isArgumentBoundToVariable(final int index) {
		return arguments[index] instanceof Variable;
	}

	public boolean isArgumentBoundToConstant(final int index) {
		return arguments[index] instanceof Constant;
	}

	public boolean isArgumentBoundToFunctionalTerm(final int index) {
		return arguments[index] instanceof FunctionalTerm;
	}

	public Variable getArgumentVariable(final int index) {
		return arguments[index] instanceof Variable ? (Variable) arguments[index] : null;
	}

	public Constant getArgumentConstant(final int index) {
		// Unlike getArgumentVariable, this cast and the one below throw ClassCastException for a
		// term of another kind, so check with isArgumentBoundToConstant or
		// isArgumentBoundToFunctionalTerm first.
		return (Constant) arguments[index];
	}

	public FunctionalTerm getArgumentFunctionalTerm(final int index) {
		return (FunctionalTerm) arguments[index];
	}

	public boolean containsVariable(final Variable variable) {
		for (Term argument : arguments)
			if (argument.containsVariable(variable))
				return true;
		return false;
	}

	/**
	 * @return the variables of the arguments, each once, in the order of their first occurrence
	 */
	public List<Variable> getVariables() {
		// LinkedHashSet keeps insertion order and getFreeVariables adds the arguments before the
		// module, so p(X,Y,X) in module Z gives [X,Y,Z].
		return new ArrayList<Variable>(getFreeVariables());
	}

	public void getFreeVariables(final Set<Variable> freeVariables) {
		for (Term argument : arguments)
			argument.getFreeVariables(freeVariables);
		if (module != null)
			module.getFreeVariables(freeVariables);
	}

	public boolean isClosed() {
		// Closed means no free variable anywhere, the module included.
		return getFreeVariables().isEmpty();
	}

	public boolean isGround() {
		for (Term argument : arguments)
			if (!argument.isGround())
				return false;
		// A missing module counts as ground.
		return module == null || module.isGround();
	}

	public Formula apply(final Map<Variable, Term> substitution) {
		final Term[] newArguments = new Term[arguments.length];
		boolean changed = false;
		for (int i = 0; i < arguments.length; i++) {
			newArguments[i] = arguments[i].apply(substitution);
			// changed compares by reference: it stays false while each argument's apply hands back
			// the very same object.
			changed |= newArguments[i] != arguments[i];
		}
		final Term newModule = module == null ? null : module.apply(substitution);
		// Example: p(X) under the substitution {Y->a} keeps the same X, so the literal itself is
		// returned and nothing is allocated.
		if (!changed && newModule == module)
			return this;
		return KAON2Manager.factory().literal(newModule, positive, predicate, newArguments);
	}

	public boolean isInNNF() {
		return true;
	}

	public Formula getNNF() {
		return this;
	}

	public Formula getClassicalComplementNNF() {
		// Flips only the polarity; predicate, module and arguments stay, so p(X) becomes its
		// negation with the same parts.
		return replacePredicateAndPolarity(!positive, predicate);
	}

	public Formula getDefaultComplementNNF() {
		// Wraps this literal in a default negation rather than changing its polarity.
		return DefaultNegationImpl.create(null, this);
	}

	public Literal replacePredicate(final Predicate newPredicate) {
		// The argument array is passed on as it is; module and polarity are kept.
		return KAON2Manager.factory().literal(module, positive, newPredicate, arguments);
	}

	public Literal replacePredicateAndPolarity(final boolean isPositive, final Predicate newPredicate) {
		return KAON2Manager.factory().literal(module, isPositive, newPredicate, arguments);
	}

	public Literal replaceModule(final Term newModule) {
		return KAON2Manager.factory().literal(newModule, positive, predicate, arguments);
	}

	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public void toString(final StringBuffer buffer, final Namespaces namespaces) {
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}

	public int computeHashCode() {
		// Example: predicate hash 10 and argument hash 4 give 74. A module with hash 2 makes it
		// 74*7+2 = 520, and a negative literal turns that into -520.
		int code = predicate.hashCode() * 7 + Arrays.hashCode(arguments);
		if (module != null)
			code = code * 7 + module.hashCode();
		return positive ? code : -code;
	}

	public boolean matches(final InternableElement element) {
		// The cast assumes the pool compares only LiteralImpl instances.
		final LiteralImpl other = (LiteralImpl) element;
		return positive == other.positive && predicate.equals(other.predicate) && Arrays.equals(arguments, other.arguments)
				&& (module == null ? other.module == null : module.equals(other.module));
	}

	public int hashCode() {
		return computeHashCode();
	}

	public boolean equals(final Object object) {
		if (this == object)
			return true;
		// Any Literal implementation can equal this one; its parts are read through the Literal
		// getters.
		if (!(object instanceof Literal))
			return false;
		final Literal other = (Literal) object;
		if (positive != other.isPositive() || !predicate.equals(other.getPredicate()) || arguments.length != other.getArity())
			return false;
		for (int i = 0; i < arguments.length; i++)
			if (!arguments[i].equals(other.getArgument(i)))
				return false;
		final Term otherModule = other.getModule();
		return module == null ? otherModule == null : module.equals(otherModule);
	}

	public static LiteralImpl create(final Term module, final boolean positive, final Predicate predicate, final Term... arguments) {
		// The varargs form lets create(module,true,p) make a literal with a zero-length argument
		// array.
		return pool.intern(new LiteralImpl(module, positive, predicate, arguments));
	}

	/**
	 * Parses a positive literal; the tokenizer stands on the URI of the predicate and is left on the closing
	 * bracket.
	 */
	public static Literal parse(final StreamTokenizer tokenizer, final Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.expect(tokenizer, StreamTokenizer.TT_WORD);
		// A prefixed name is expanded to the full URI through the given namespaces.
		final String uri = namespaces.expandString(tokenizer.sval);
		TokenParserUtil.nextToken(tokenizer);
		final List<Term> arguments = new ArrayList<Term>();
		while (tokenizer.ttype != ']') {
			// Running out of input before the closing bracket is reported as a failed expectation
			// of ']'.
			if (tokenizer.ttype == StreamTokenizer.TT_EOF)
				TokenParserUtil.expect(tokenizer, ']');
			arguments.add(FunctionalTermImpl.parse(tokenizer, namespaces));
		}
		// The arity comes from the count read: a predicate followed by two terms gives a symbol of
		// arity 2.
		final PredicateSymbol predicate = KAON2Manager.factory().predicateSymbol(uri, arguments.size());
		// Always positive, built with the factory overload that takes no module.
		return KAON2Manager.factory().literal(true, predicate, arguments.toArray(new Term[arguments.size()]));
	}

}
