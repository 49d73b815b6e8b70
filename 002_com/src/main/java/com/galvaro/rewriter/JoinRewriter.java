/*
 * Flattens logic rules so that each literal's arguments become plain variables, and links the
 * removed parts back through extra binary bind literals. Depending on the constructor flags, later
 * occurrences of a repeated variable, ground arguments and compound arguments are each replaced by
 * a fresh variable. Both rewrite and rewriteRules go through rewriteRule. For each body literal,
 * rewriteRule calls rewriteLiteral and puts that literal's left-list bind literals before it and
 * its right-list bind literals after it. The fresh-variable counter is an instance field that
 * every rule shares, so generated names stay distinct for as long as the rewriter is used.
 */
package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class JoinRewriter extends AbstractProgramRewriter implements
		IProgramRewriter {

	/**
	 * Builds three predicate symbols of arity two, so each bind literal relates exactly two terms;
	 * the four flags decide which rewrites rewriteLiteral performs.
	 */
	public JoinRewriter(IConfig config, boolean separateJoinVariables,
			boolean replaceGroundTerms, boolean abstractVariableArgs,
			boolean rewriteBuiltins) {
		this.config = config;
		this.rightBindSymbol = KAON2Manager.factory().predicateSymbol(stringTable[0],2);
		this.leftBindSymbol = KAON2Manager.factory().predicateSymbol(stringTable[2],2);
		this.valueBindSymbol = KAON2Manager.factory().predicateSymbol(stringTable[1],2);
		this.separateJoinVariables = separateJoinVariables;
		this.replaceGroundTerms = replaceGroundTerms;
		this.abstractVariableArgs = abstractVariableArgs;
		this.rewriteBuiltins = rewriteBuiltins;
	}

	/**
	 * Returns true only when every argument is a variable and no variable repeats, e.g. p(X,Y) is
	 * simple while p(X,X) and p(X,a) are not.
	 */
	private boolean isSimpleAtom(Literal atom) {
		// atoms with repeated variables cannot be repaired by binary decomposition
		if (!findRepeatedVariables(atom).isEmpty())
			return false;

		List<Variable> vars = ((LiteralImpl) atom).getVariables();
		for (Variable var : vars)
			if (vars.lastIndexOf(var) != vars.indexOf(var))
				return false;
		// atoms that contain object terms like a or f(b) cannot be repaired by binary decomposition
		for (int i = 0; i < atom.getArity(); i++)
			if (!(atom.getArgument(i) instanceof Variable))
				return false;
		return true;
	}
	
	/**
	 * Walks the occurrence list from getVariables and reports each variable seen a second time,
	 * e.g. p(X,Y,X) yields {X}; a literal with no repeats yields an empty set.
	 */
	private Set<Variable> findRepeatedVariables(Literal literal) {
		List<Variable> vars = ((LiteralImpl)literal).getVariables();
		Set<Variable> occurs = new HashSet<Variable>();
		Set<Variable> automorph = new HashSet<Variable>();
		for (Variable var : vars) {
			if (occurs.contains(var))
				automorph.add(var);
			else
				occurs.add(var);			
		}
		return automorph;
	}
	
	
	

	/**
	 * Ground terms come back unchanged, and so do variables that are not in counters. A tracked
	 * variable keeps its first occurrence, while each later occurrence becomes a fresh variable
	 * plus a bind literal (fresh, original). Compound terms are rebuilt by recursing into their
	 * arguments with the same counters, so an occurrence inside f(X) also counts. Any other kind
	 * of term yields null.
	 */
	private Term renameTerm(Map<Variable, Integer> counters, Term arg,
			Vector<Literal> newLiterals, Set<Literal> newLiteralSet,
			PredicateSymbol joinBindSymbol) {
		if (arg.isGround())
			return arg;
		if (arg instanceof Variable) {
			Variable var = (Variable) arg;
			if (counters.keySet().contains(var)) {
				int counter = counters.get(var);
				counters.put(var, counter + 1);

				// two or more occurrences of a variable in an atom argument
				if (counter > 0) {
					Variable freshVar = KAON2Manager.factory().variable(
							stringTable[3] + freshVarCounter++);
					Literal newLiteral = KAON2Manager.factory().literal(true,
							joinBindSymbol, new Term[] { freshVar, var });
					
					if (!newLiteralSet.contains(newLiteral)) 
						newLiterals.add(newLiteral);
					newLiteralSet.add(newLiteral);
					return freshVar;
				} else
					// first occurrence of a variable in atom argument
					return var;
			} else
				// non-repeated variable
				return var;
		}
		if (arg instanceof FunctionalTerm) {
			FunctionalTerm funArg = (FunctionalTerm) arg;
			Term[] args = new Term[funArg.getArity()];
			for (int i = 0; i < funArg.getArity(); i++)
				args[i] = renameTerm(counters, funArg.getArguments()[i],
						newLiterals, newLiteralSet, joinBindSymbol);
			return KAON2Manager.factory().functionalTerm(
					funArg.getFunctionSymbol(), args);
		}
		return null;
	}

	/**
	 * Returns the very same literal when nothing repeats. Otherwise only the repeated variables
	 * are seeded at count 0, so renameTerm leaves every other variable alone.
	 */
	private Literal renameJoinVariables(Literal literal,
			Vector<Literal> newLiterals, Set<Literal> newLiteralSet,
			boolean isHead) {

		// finds all automorphic (i.e. repeated) variables in a literal and 
		// replaces their later occurrences by fresh variables, linked to the
		// original variable by leftBind literals in the body and by
		// valueBind literals in the head
		
		Set<Variable> repeatedVars = findRepeatedVariables(literal);
		if (repeatedVars.isEmpty())
			return literal;			
		Map<Variable, Integer> counters = new HashMap<Variable, Integer>();
		for (Variable var : repeatedVars)
			counters.put(var, 0);
		Term[] args = new Term[literal.getArity()];
		// Body literals are joined through the left-bind symbol and head literals through the
		// value-bind symbol.
		for (int i = 0; i < literal.getArity(); i++)
			if (!isHead) {
				args[i] = renameTerm(counters, literal.getArgument(i),
						newLiterals, newLiteralSet, leftBindSymbol);
			} else
				args[i] = renameTerm(counters, literal.getArgument(i),
						newLiterals, newLiteralSet, valueBindSymbol);
		return KAON2Manager.factory().literal(literal.isPositive(),
				literal.getPredicateSymbol(), args);

	}

	/**
	 * Bind literals that must precede the rewritten literal go into newLiteralsLeft, and those
	 * that must follow it go into newLiteralsRight; groundTermSubst carries one shared variable
	 * for each ground term across the whole rule.
	 */
	private Literal rewriteLiteral(Literal literal,
			Vector<Literal> newLiteralsLeft, Vector<Literal> newLiteralsRight,
			Set<Literal> newLiteralSet, boolean isHead,
			Map<Term, Variable> groundTermSubst) throws KAON2Exception {
		// only rewrite non-simple atoms
		if (isSimpleAtom(literal) || literal instanceof IBuiltinLiteral && !rewriteBuiltins)
			return literal;

		Literal atom = literal;
		
		// repeated variables are first replaced by fresh variables
		if (separateJoinVariables)
			atom = renameJoinVariables(literal,newLiteralsRight,newLiteralSet,isHead);
		Term[] args = new Term[atom.getArity()];
		for (int i = 0; i < atom.getArity(); i++) {
			if (atom.getArgument(i) instanceof Variable) {
				args[i] = atom.getArgument(i);
				continue;
			}
			// A compound term that contains a freshly renamed variable is no longer ground, so it
			// falls through to the abstraction branch below.
			if (atom.getArgument(i).isGround()) {
				if (replaceGroundTerms) {
					// use only one variable for the same ground term
					Variable var = groundTermSubst.get(atom.getArgument(i));
					if (var == null) {
						var = KAON2Manager.factory().variable(stringTable[3] + freshVarCounter++);
						newLiteralsLeft.add(KAON2Manager.factory().literal(true, valueBindSymbol, new Term[] {var,atom.getArgument(i) }));
						groundTermSubst.put(atom.getArgument(i), var);
					}
					args[i] = var;
				} else
					args[i] = atom.getArgument(i); 
			} else
			if (abstractVariableArgs) {
				// replace complex functional terms by variables
				Variable freshVar = KAON2Manager.factory().variable(stringTable[3] + freshVarCounter++);
				args[i] = freshVar;
				Literal newLiteral;
				// abstract to value positions in the heads
				if (isHead || !atom.isPositive()) {
					newLiteral = KAON2Manager.factory().literal(true, valueBindSymbol,new Term[]{ freshVar,atom.getArgument(i)}); 
				} else
					// abstract to rightBind positions in the bodies of rules
					newLiteral = KAON2Manager.factory().literal(true, rightBindSymbol,new Term[]{ atom.getArgument(i),freshVar}); 
				newLiteralsRight.add(newLiteral);
			} else
				// do not replace the complex functional term in the rule
				args[i] = atom.getArgument(i);			
		}
		return KAON2Manager.factory().literal(atom.isPositive(),
				atom.getPredicate(), args);
	}

	/**
	 * A rule counts as simple only if every body and head literal passes isSimpleAtom; such a rule
	 * is returned as the same object.
	 */
	private boolean isSimpleRule(Rule rule) {
		for (int i = 0; i < rule.getBodyLength(); i++) 
			if (!isSimpleAtom(rule.getBodyLiteral(i)))
				return false;
		
		for (int i = 0; i < rule.getHeadLength(); i++) 
			if (!isSimpleAtom(rule.getHeadLiteral(i)))
				return false;
		
		return true;
	}
	
	
	private Rule rewriteRule(Rule rule) throws KAON2Exception {
	 
		if (isSimpleRule(rule)) return rule;
		
		Vector<Formula> newBody = new Vector<Formula>();
		Vector<Literal> newLiteralsLeft = new Vector<Literal>();
		Vector<Literal> newLiteralsRight = new Vector<Literal>();
		Set<Literal> newLiteralSet = new HashSet<Literal>();

		Map<Term, Variable> groundTermSubst = new HashMap<Term,Variable>();
		
		// The lists are cleared after each body literal, so every literal's bind literals stay
		// next to it in the new body.
		for (int i = 0; i < rule.getBodyLength(); i++) {
			Literal newLiteral = rewriteLiteral(rule.getBodyLiteral(i),
					newLiteralsLeft, newLiteralsRight, newLiteralSet, false,groundTermSubst);
			newBody.addAll(newLiteralsLeft);
			newBody.add(newLiteral);
			newBody.addAll(newLiteralsRight);
			newLiteralsLeft.clear();
			newLiteralsRight.clear();
		}
		Literal[] newHeadLiterals = new Literal[rule.getHeadLength()];
		
		// The bind literals created for head arguments have no place in the head itself, so they
		// are appended to the body.
		for (int i = 0; i < newHeadLiterals.length; i++) {
			newHeadLiterals[i] = rewriteLiteral(rule.getHeadLiteral(i),
				newLiteralsLeft, newLiteralsRight, newLiteralSet, true,groundTermSubst);
			newBody.addAll(newLiteralsLeft);
			newBody.addAll(newLiteralsRight);
		}
		
		// the bind literals of the head are added to the body
		return KAON2Manager.factory().rule(rule.getAxiomID(), newHeadLiterals,
				true, newBody.toArray(new Literal[0]));
	}

	/**
	 * Mutates and returns the given program. The rules array is fetched once, so rules added
	 * during the loop are not visited again. A rule is swapped only when rewriteRule returned a
	 * different object, which by the identity check means it was not simple.
	 */
	public IProgram rewrite(IProgram program, IEDB[] edbs)
			throws KAON2Exception {
		this.edbs = edbs;
		IRule[] rules = program.getRules();
		for (int i = 0; i < rules.length; i++) {
			Rule rewrittenRule = rewriteRule(rules[i]);
			if (rewrittenRule != rules[i]) {
				program.removeRule(rules[i]);
				program.addRule(rewrittenRule);
			}
		}
		return program;
	}

	/**
	 * Builds a new collection that holds every rule, whether rewritten or not, in the input's
	 * iteration order.
	 */
	public Collection<Rule> rewriteRules(RewriterContext context,
			Collection<Rule> rules) throws KAON2Exception,
			InterruptedException {
		Collection<Rule> result = new ArrayList<Rule>();
		for (Rule rule : rules) {
			result.add(rewriteRule(rule));
		}
		return result;
	}

	protected PredicateSymbol rightBindSymbol;

	protected PredicateSymbol leftBindSymbol;
	
	protected PredicateSymbol valueBindSymbol;
	
	/**
	 * Never reset, so fresh variable names do not collide across literals, rules or repeated calls
	 * on the same instance.
	 */
	int freshVarCounter = 0;

	protected boolean separateJoinVariables, replaceGroundTerms, abstractVariableArgs, rewriteBuiltins;

	private final static String[] stringTable;

	static {
		String[] encoded = {
			/* 0 */ "",
			/* 1 */ "",
			/* 2 */ "",
			/* 3 */ ""
		};
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			stringTable[i] = decode(encoded[i]);
	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo five, so positions 0, 5 and 10 share one
			// key.
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance of the resulting string.
		return new String(chars).intern();
	}

}
