/*
 * Relates a control literal to a fire literal by building a list of binary literals, one for each
 * argument position where the control term and the term of a renamed fire copy are not the same
 * object. These literals are handed to an extensional database's infer method under the given
 * limit and offset. The constructor does all of the preparation: it maps kept control variables to
 * their slots, renames clashing fire variables and records slot-to-variable maps, which evaluate
 * then reuses. Static helpers compute the same slot map for a rule and test pairs of literals for
 * a pattern match or redundancy.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.rewriter.InternalLogicConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Links a literal to a renamed copy of another literal through equality
 * literals and runs the inference for them.
 */
public final class MatchEvaluation {

   private final com.galvaro.internalapi.logic.ILiteral sourceLiteral;
	private final com.galvaro.internalapi.logic.ILiteral targetLiteral;
	private final com.galvaro.internalapi.logic.ILiteral[] equalityLiterals;
	/**
	 * Slot of each free control variable that survived elimination. createNode uses it, and
	 * getVariableIndices returns this same map object.
	 */
	private final Map<Variable, Integer> variableIndices;
	/**
	 * Names of all free control variables, eliminated ones included; a fire variable with one of
	 * these names gets renamed.
	 */
	private final Set<String> freeVariableNames =  new HashSet<String>();
	private final Map<Integer, Variable> renamedVariables = new HashMap<Integer, Variable>(); // map variable slot to renamed variable in the rule i.e. in targetLiteral
	private final Map<Integer, Variable> originalVariables = new HashMap<Integer, Variable>(); // map variable slot to original variable in targetLiteral
	private final int predicateId;
	private final int limit;
	private final int offset;

	public MatchEvaluation(int predicateId, Rule modifiedLiteralRule, Literal control, Rule baseRule, Literal fire, int limit, int offset) {
		sourceLiteral =(com.galvaro.internalapi.logic.ILiteral) control;
		targetLiteral = (com.galvaro.internalapi.logic.ILiteral)fire;
		variableIndices = new HashMap<Variable, Integer>();
		this.predicateId = predicateId;
		this.limit = limit;
		this.offset = offset;

		// patterns is static, so it is decoded during class initialization, before any constructor
		// runs, even though it is declared further down.
		PredicateSymbol equality = KAON2Manager.factory().predicateSymbol(patterns[1], 2);

		Set<Variable> sourceVariables = control.getFreeVariables();

		// A bound variable of modifiedLiteralRule that no body literal lists among its free
		// variables is eliminated. Example: with body literals p(X) and q(Y) and bound variables
		// {X, Z}, only Z is eliminated.
		Set<Variable> retainedVariables = modifiedLiteralRule.getBoundVariables();
		Set<Variable> eliminated = new HashSet<Variable>();
		outer: for (Variable v : retainedVariables) {
			boolean keepVariable = false;
			for (Literal l : modifiedLiteralRule.getBodyLiterals()) {
				if (l.getFreeVariables().contains(v)) {
					keepVariable = true;
					break;
				}
			}
			if (!keepVariable) eliminated.add(v);
		}

		// Bound variables that occur in no body literal get no slot; all other
		// free variables are mapped to their slot.
		for (Variable v : sourceVariables) {
			if (!eliminated.contains(v)) {
				// Every kept free variable of control must be a PositionedTerm, or this cast
				// throws.
				variableIndices.put(v, ((com.galvaro.internalapi.logic.PositionedTerm) v).getSlot());
			}
			// The name is recorded even for eliminated variables, so they still cause renaming in
			// the fire literal.
			freeVariableNames.add(v.getVariableName());
		}


		List<com.galvaro.internalapi.logic.ILiteral> equalities = new ArrayList<com.galvaro.internalapi.logic.ILiteral>();
		// Renaming fills renamedVariables and originalVariables as a side effect, before any
		// binary literal is built.
		com.galvaro.internalapi.logic.ILiteral target = renamedTarget();
		// The loop runs to control's arity and reads the target at the same index, so the fire
		// literal needs at least that many arguments. Terms are compared by reference. Example:
		// for control p(X, a) and a renamed fire p(X', a) sharing the same a object, only position
		// 0 yields a literal.
		for (int t = 0; t < control.getArity(); ++t) {
			Term fireTerm = target.getArgument(t);
			Term controlTerm = control.getArgument(t);
			if (controlTerm == fireTerm) continue;
			equalities.add((com.galvaro.internalapi.logic.ILiteral)KAON2Manager.factory().literal(true, equality, new Term[] {
				controlTerm, fireTerm
			}));
		}
		equalityLiterals = new com.galvaro.internalapi.logic.ILiteral[equalities.size()];
		equalities.toArray(equalityLiterals);
	}

   public void evaluate(IEvaluationEDB edb) throws KAON2Exception {
		// Both the node and the binary literals come from the constructor, so repeated calls pass
		// the same renamedVariables map, limit and offset.
		edb.infer(new VariableLevels[] {createNode()}, equalityLiterals, null, renamedVariables, limit, offset);
	}

	public VariableLevels createNode() {
		// Each call builds a new VariableLevels over the same variableIndices map, with the flag
		// set to true.
		return new VariableLevels(predicateId, variableIndices, true);
	}

	public Map<Variable, Integer> getVariableIndices() {
		return variableIndices;
	}

	/**
	 * Repeats the constructor's elimination and slot mapping, but against the given rule and
	 * without collecting names. The result can differ from an instance's map when that instance
	 * was built with a different modified rule.
	 */
	public static Map<Variable, Integer> computeVariableIndices(Literal control, Rule baseRule) {
		Map<Variable, Integer> variableIndices = new HashMap<Variable, Integer>();

		Set<Variable> sourceVariables = control.getFreeVariables();

		Set<Variable> retainedVariables = baseRule.getBoundVariables();
		Set<Variable> eliminated = new HashSet<Variable>();
		outer: for (Variable v : retainedVariables) {
			boolean keepVariable = false;
			for (Literal l : baseRule.getBodyLiterals()) {
				if (l.getFreeVariables().contains(v)) {
					keepVariable = true;
					break;
				}
			}
			if (!keepVariable) eliminated.add(v);
		}

		// Bound variables that occur in no body literal get no slot; all other
		// free variables are mapped to their slot.
		for (Variable v : sourceVariables) {
			if (!eliminated.contains(v)) {
				variableIndices.put(v, ((com.galvaro.internalapi.logic.PositionedTerm) v).getSlot());
			}
		}

		return variableIndices;
	}

	public static boolean matchesPattern(Literal control, Literal pattern) {
      com.galvaro.internalapi.logic.ILiteral controlL = (com.galvaro.internalapi.logic.ILiteral)control;
	   com.galvaro.internalapi.logic.ILiteral patternL = (com.galvaro.internalapi.logic.ILiteral)pattern;
	   boolean mismatch = false;
	   // Only when both literals are ground are their arguments compared; otherwise the result is true.
	   if (controlL.isGround() && patternL.isGround()) {
	      // A difference in groundness or a variable outside its own slot is a mismatch, reported as false.
	      for (int t = 0; t < control.getArity(); ++t) {
	         // The pattern is read at each index up to control's arity. A groundness difference
	         // marks a mismatch but does not stop the loop; only a slot check ends it early.
	         Term controlT = control.getArgument(t);
	         Term patternT = pattern.getArgument(t);
	         if (controlT.isGround() != patternT.isGround()) {
	            mismatch = true;
	         }
	         if ((patternT instanceof com.galvaro.internalapi.logic.PositionedTerm) && (((com.galvaro.internalapi.logic.PositionedTerm)patternT).getSlot() != t)) {
	            mismatch = true;
	            break;
	         }
	         if ((controlT instanceof com.galvaro.internalapi.logic.PositionedTerm) && (((com.galvaro.internalapi.logic.PositionedTerm)controlT).getSlot() != t)) {
	            mismatch = true;
	            break;
	         }
	      }
	      return !mismatch;
	   }
	   return true;
   }

	// tests whether the positional matching of two literals is redundant
	public static boolean isRedundant(Literal control, Literal fire) {
      com.galvaro.internalapi.logic.ILiteral fireL = (com.galvaro.internalapi.logic.ILiteral)fire;
		// a negated fire literal is never redundant
		if (!fireL.isPositive()) {
			for (int t = 0; t < fire.getArity(); ++t) {
				Term fireT = fire.getArgument(t);
				if (fireT instanceof com.galvaro.internalapi.logic.PositionedTerm
						&& ((com.galvaro.internalapi.logic.PositionedTerm) fireT).getSlot() != t) {
					return false;
				}
			}
			return false;
		}

		// only a ground fire literal is compared with control
		if (fireL.isGround()) {
			// Starts true and is cleared by any failing argument position. Example: for control
			// p(a, X) and fire p(a, b), position 0 passes because both hold the same a, and
			// position 1 fails because ground b faces the variable X, so the result is false.
			boolean isRedundant = true;
			for (int t = 0; t < control.getArity(); ++t) {
				Term controlT = control.getArgument(t);
				Term fireT = fire.getArgument(t);

				// two ground arguments must be the same term
				if (controlT.isGround() && fireT.isGround()) {
					// Terms are compared by reference, so two equal but distinct term objects
					// count as different.
					if (controlT != fireT) {
						isRedundant = false;
						break;
					}
				}

				// a ground fire argument needs a ground control argument
				if (fireT.isGround()) {
					if (!controlT.isGround()) {
						isRedundant = false;
					}
	         }
				if (fireT instanceof com.galvaro.internalapi.logic.PositionedTerm
						&& ((com.galvaro.internalapi.logic.PositionedTerm) fireT).getSlot() != t) {
					isRedundant = false;
					break;
				}
			}

			return isRedundant;
		}

		// A positive fire literal that is not ground is never redundant.
		return false;
	}

	private com.galvaro.internalapi.logic.ILiteral renamedTarget() {
		// The argument array is cloned before any entry is overwritten, so the array returned by
		// targetLiteral is left untouched; the new literal keeps the fire literal's sign and
		// predicate.
		Term replacements[] = targetLiteral.getArguments().clone();
		for (int i = 0;i < replacements.length; ++i) {
		   replacements[i] = renameTerm(targetLiteral.getArgument(i));
		}
      return InternalLogicConverter.convertLiteral(KAON2Manager.factory().literal(targetLiteral.isPositive(),
				targetLiteral.getPredicateSymbol(), replacements));
	}

	private Term renameTerm(Term term) {
		// Variables go to renameVariable and must be PositionedTerms. Functional terms are rebuilt
		// only when some argument changed by reference, so an unchanged term comes back as the
		// same object.
		if (term instanceof Variable) {
	      com.galvaro.internalapi.logic.PositionedTerm var = (com.galvaro.internalapi.logic.PositionedTerm) term;
	      Variable renamed = renameVariable(var);
			if (renamed != var) return renamed;
			return term;
		}
		if (term instanceof FunctionalTerm) {
			FunctionalTerm fterm = (FunctionalTerm) term;

			Term ref[] = term.getArguments();
			Term replacements[] = term.getArguments().clone();
			boolean rename = false;
			for (int i = 0; i < term.getArity(); ++i) {
				replacements[i] = renameTerm(term.getArgument(i));
				if (replacements[i] != ref[i]) rename = true;
			}
			if (rename) {
				return
				      KAON2Manager.factory().functionalTerm(fterm.getFunctionSymbol(), replacements);
			}
		}
		return term;
	}

	// obfuscated string constants: the suffix for renamed variables and the equality predicate name
	private static final String[] patterns = new String[] {
		decode(""), decode("")
	};


	private Variable renameVariable(com.galvaro.internalapi.logic.PositionedTerm var) {
      com.galvaro.internalapi.logic.PositionedTerm newName = var;
		if (freeVariableNames.contains(var.getVariableName())) {
         // The new variable takes the original's name with patterns[0] appended and is given the
         // original's slot. convertVariable must return a VariableTerm, or the following cast
         // throws.
         newName = InternalLogicConverter.convertVariable(KAON2Manager.factory().variable(var.getVariableName() + patterns[0]));
			((com.galvaro.extensionalDB.basics.VariableTerm) newName).setIndex(var.getSlot());
			// Both maps are keyed by slot, so two fire variables with the same slot overwrite each
			// other's entry.
			originalVariables.put(newName.getSlot(), var);
			renamedVariables.put(newName.getSlot(), newName);
			return newName;
		}
		// Variables without a clashing name map to themselves in both maps.
		originalVariables.put(var.getSlot(), var);
		renamedVariables.put(var.getSlot(), var);
		return newName;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String text) {
		// Each character is XORed with one of five constants chosen by its index modulo 5; the
		// result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
