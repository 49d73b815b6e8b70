package com.galvaro.intensionalDB;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.utils.SimpleList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;

/**
 * Utility routines for matching terms against each other and binding variable slots.
 */
public class ControlFlags {
	/**
	 * When true, every loop in these classes handles only its first element. Each method reads the
	 * flag once on entry, so a change during a call does not affect that call.
	 */
	public static boolean stopEarly;

    /** Match pattern with target, then copy the bindings of pattern's
     * free variables into bindings, indexed by their slots.
     */
    public static boolean matchAndBind(Term pattern, Term target, Term[] bindings) {
    	boolean stop = stopEarly;
    	Hashtable someBindings = new Hashtable();
    	// All bindings go into a fresh table. A failed match therefore leaves the caller's
    	// bindings array untouched.
    	boolean result = matchTerm(pattern, target, someBindings);
    	if (!result) return false;
    	for(Iterator i = pattern.getFreeVariables().iterator(); i.hasNext(); ) {
    		com.galvaro.internalapi.logic.PositionedTerm pt = (com.galvaro.internalapi.logic.PositionedTerm) i.next();
    		// A free variable that the match left unbound gets null. This overwrites whatever the
    		// slot held before.
    		bindings[pt.getSlot()] = (Term) someBindings.get(pt);
    		
    		if (stop) break;
    	}
        return result;
    }
    
    /**
     * A null value matches anything.
     * If the pattern is a variable, it is bound to the value;
     *     if the value is a variable, it is bound to the pattern.
     * Otherwise pattern and value have to be the same term, or functional terms with
     *    the same function symbol and arity whose arguments match pairwise.
     */

    public static boolean matchTerm(Term pattern, Term value, Map valueSlotBindings) {
    	// A null value acts as a wildcard: it matches and binds nothing.
    	if (value == null)
    		return true;

    	// This test comes before the identity test so that a variable matched with itself still
    	// records a self-binding in matchVariable.
    	if (pattern instanceof Variable) {
    		return (matchVariable((Variable) pattern, value, valueSlotBindings));
    	}
    	// Non-variable terms are compared by identity. Two distinct but equal constant objects
    	// fall through to false.
    	if (pattern == value)
    		return true;

    	// A variable on the value side is bound to the pattern, so matching works in both
    	// directions.
    	if (value instanceof Variable)
    		return matchVariable((Variable) value, pattern, valueSlotBindings);

    	if (pattern instanceof FunctionalTerm && value instanceof FunctionalTerm) {
    		FunctionalTerm fs = (FunctionalTerm) pattern;
    		FunctionalTerm vspt = (FunctionalTerm) value;
    		boolean result = matchFunctional(fs, vspt, valueSlotBindings);
    		return result; 
    	}

  	return false;
    }

	/**
	 * Follows the chain of bindings starting at var and collects the bound terms
	 * whose pairs have not been seen yet, recording them as seen.
	 */
	private static SimpleList collectBindingChain(PositionedTerm var, Map<Variable, Term> valueSlotBindings,
			Set<TermPair> seen) {
		boolean stop = stopEarly;
		SimpleList chain = new SimpleList();
		Term current = valueSlotBindings.get(var);
		Term previous = var;
		while (current != null && current != var) {
			TermPair fromVar = new TermPair(var, current);
			TermPair fromPrevious = new TermPair(previous, current);
			if (!seen.contains(fromVar) && !seen.contains(fromPrevious)) {
				seen.add(fromVar);
				seen.add(fromPrevious);
				chain.add(current);
			}
			previous = current;
			current = valueSlotBindings.get(current);
			if (stop) break;
		}
		return chain;
	}

	/**
	 * Returns the term bound to var if that binding has not been seen yet
	 * (recording it as seen), otherwise null.
	 */
	private static Term nextUnseenBinding(PositionedTerm var, Map<Variable, Term> valueSlotBindings,
			Set<TermPair> seen) {
		// A second call with the same var and the same binding returns null, because the pair is
		// then already in seen.
		Term bound = valueSlotBindings.get(var);
		if (bound != null) {
			TermPair pair = new TermPair(var, bound);
			if (!seen.contains(pair)) {
				seen.add(pair);
				return bound;
			}
		}
		return null;
	}

	/**
	 * Constants match only the same object, an unbound or bound variable, or null.
	 */
	static boolean matchConstant(Constant cs, Term value,
			Map valueSlotBindings) {
		if (cs == value) return true;
		if (value instanceof Variable) {
			return matchVariable((Variable ) value, cs, valueSlotBindings);
		}
		if (value == null)
			return true;
		return false;
	}

	static boolean matchVariable(Variable var, Term value,
			Map valueSlotBindings) {
		// The old binding is read before any put below changes it.
		Term bs = (Term )valueSlotBindings.get(var);
		if (var == value) {
			valueSlotBindings.put(var,value);
			return true;
		}
		if (bs == null) {
			valueSlotBindings.put(var,value);
			return true;
		}
		if (bs == value) return true;
		if (var == bs) { // var may not match bound value of self (like X = Y & X = 5)
			valueSlotBindings.put(var,value);
			return true;
		}
		// An existing binding must match the new value. For example, X bound to f(Y) against f(a)
		// binds Y to a.
		return matchTerm(bs, value, valueSlotBindings);
	}

	static boolean matchFunctional(FunctionalTerm fs, FunctionalTerm vspt,
			Map valueSlotBindings) {
		
		
		boolean stop = stopEarly;
		// The equal arity check ensures both argument arrays have the same length.
		if (fs.getFunctionSymbol().equals(vspt.getFunctionSymbol()) && fs.getArity() == vspt.getArity()) {
			Term[] fsArgs = fs.getArguments();
			Term[] vsptArgs = vspt.getArguments();
			for (int i = 0; i < fsArgs.length; i++) {
				Term fst = fsArgs[i];
				Term dvet = vsptArgs[i];
				// Bindings made by earlier arguments constrain later ones. For example, f(X,X)
				// against f(a,b) fails because X is already bound to a.
				boolean result = matchTerm(fst, dvet, valueSlotBindings);
				
				if (!result) 
					return false;
				
				if (stop) break;
			}
			return true;
		}
		return false;
	}

    /**
     * match the arguments of two literals with the same predicate symbol and arity
     * into a common hashTable, then update the slot bindings of the literal's variables.
     */
	public static boolean matchLiteral(Literal pattern, Literal value, Term[] slotBindings) {
		boolean stop = stopEarly;
		if (((Object) pattern.getPredicateSymbol()).equals(value.getPredicateSymbol())
				&& pattern.getArity() == value.getArity()) {
			// A fresh table is used per call, so bindings do not carry over between literals.
			Hashtable vsb = new Hashtable();
			if (!matchTermArray(pattern.getArguments(), value.getArguments(), vsb))
				return false;
			// The pattern must be a LiteralImpl; any other Literal throws ClassCastException here.
			List variables = ((LiteralImpl) pattern).getVariables();
			for (Iterator i = variables.iterator(); i.hasNext(); ) {
				PositionedTerm pt = (PositionedTerm) i.next();
				slotBindings[pt.getSlot()] = (Term) vsb.get(pt);
				if (stop) break;
			}
			return true;
		}
		return false;
	}

    /**
     * match all the terms with all the valuSlots, in parallel, into a common hashTable,
     * then update the slot bindings of all the patterns as one at the end.
     */
	public static boolean matchTermsInto(Term[] patterns, Term[] valueSlots, Term[] slotBindings) {
		boolean stop = stopEarly;
		Hashtable vsb = new Hashtable();
		boolean result = true;
		boolean everyResult;
		
		// All positions share one map, so a variable occurring in several patterns must match the
		// same term everywhere.
		everyResult = matchTermArray(patterns, valueSlots, vsb);
		
		if (!everyResult) return false;
		
		// A set, so a variable shared by several patterns is written to its slot only once.
		Set varset = new HashSet();
		for(int l=0; l<patterns.length;l++) {
			Term pattern = patterns[l];
			Collection c = pattern.getFreeVariables();
			varset.addAll(c);
			if (stop) break;
		}
		for(Iterator i = varset.iterator(); i.hasNext(); ) {
    		PositionedTerm pt = (PositionedTerm) i.next();
    		slotBindings[pt.getSlot()] = (Term) vsb.get(pt);
    		if (stop) break;
		}
		return result;
	}
	
	
    /**
     * match all the terms from head with valuSlots, in parallel, into a common hashTable,
     * then return true/false
     */
	public static boolean matchTermArray(Term[] patterns, Term[] valueSlots,
			Map valueSlotBindings) {
		boolean stop = ControlFlags.stopEarly;
		boolean result = true;
		
		// valueSlots must be at least as long as patterns; extra entries are ignored. An empty
		// pattern array matches.
		for(int l=0; l<patterns.length;l++) {
			Term pattern = patterns[l];
			Term valueSlot = valueSlots[l];
			result = matchTerm(pattern, valueSlot, valueSlotBindings);
			
			// On failure the map keeps the bindings made by earlier positions.
			if (!result) return false; // this term did not match position l...
			if (stop) break;
		}
		return result; // all terms matched the valueSlots, so we succeeded and bound local vars
	}


    /**
    * Binds the pattern's variable slots to the matching parts of value;
    * a slot that is already bound has to hold the same term.
    */
  public static boolean bindTerm(Term pattern, Term value, Term[] bindings) {
	  boolean stop = ControlFlags.stopEarly;
	  if (pattern instanceof Variable) {
		  // Every Variable reaching this point must be a PositionedTerm.
		  int slot = ((com.galvaro.internalapi.logic.PositionedTerm) pattern).getSlot();
		  if (bindings[slot] == null) {
			  bindings[slot] = value;
			  return true;
		  } else {
			  // found a different binding.  Note that if either is a variable, that should have been indicated earlier...
			  if (bindings[slot] != value)
				  return false;
			  else return true;
	  	}
	  }

	  if (pattern == value)
		  return true;

	  if (pattern instanceof FunctionalTerm && value instanceof FunctionalTerm) {
		  FunctionalTerm fs = (FunctionalTerm) pattern;
		  FunctionalTerm vspt = (FunctionalTerm) value;
		  if (fs.getFunctionSymbol().equals(vspt.getFunctionSymbol()) && fs.getArity() == vspt.getArity()) {
			  for (int i = 0; i < fs.getArity(); i++) {
				  Term fst = fs.getArgument(i);
				  Term dvet = vspt.getArgument(i);
				  boolean result = bindTerm(fst, dvet, bindings);

				  if (!result) 
					  return false;

				  if (stop) break;
			  }
			  return true;
		  }
	  }
	  return false;
  }
  
    /**
     * like bindTerm, but a value that is not ground matches without binding anything.
     */
  public static boolean bindGroundTerm(Term pattern, Term value, Term[] bindings) {
  	  boolean stop = ControlFlags.stopEarly;
      // value must be non-null. A non-ground value matches without binding anything.
      if (!value.isGround()) 
          return true;
  		if (pattern instanceof Variable) {
  			int slot = ((com.galvaro.internalapi.logic.PositionedTerm) pattern).getSlot();
  			if (bindings[slot] == null) {
  				bindings[slot] = value;
  				return true;
  			} else {
  				// found a different binding.  Note that if either is a variable, that should have been indicated earlier...
  				if (bindings[slot] != value)
  					return false;
  				else return true;
  			}
  		}

  		if (pattern == value)
  			return true;
  		
  		if (pattern instanceof FunctionalTerm && value instanceof FunctionalTerm) {
	    	  FunctionalTerm fs = (FunctionalTerm) pattern;
  			  FunctionalTerm vspt = (FunctionalTerm) value;
  			  if (fs.getFunctionSymbol().equals(vspt.getFunctionSymbol()) && fs.getArity() == vspt.getArity()) {
  			  for (int i = 0; i < fs.getArity(); i++) {
  				  Term fst = fs.getArgument(i);
  				  Term dvet = vspt.getArgument(i);
  				  // Arguments go through bindTerm, so the ground check applies only at the top
  				  // level.
  				  boolean result = bindTerm(fst, dvet, bindings);
  				  if (!result) 
  					  return false;
  				  if (stop) break;
  			  }
  			  return true;
  		  }
  	  }
  	  return false;
    }

  /**
   * bind the terms from the valuSlots list into the slotBindings
   * return true if the binding succeeded, false if some term didn't match
   */
	public static boolean bindTerms(Term[] patterns, Term[] valueSlots,
			Term[] slotBindings) {
		boolean stop = ControlFlags.stopEarly;
		boolean result = true;
		
		for(int l=0; l<patterns.length;l++) {
			Term pattern = patterns[l];
			Term valueSlot = valueSlots[l];
			result = bindTerm(pattern, valueSlot, slotBindings);
			// Slots filled by earlier positions stay set in slotBindings after a failure.
			if (!result) return false;
			
			if (stop) break;
		}
		return true; // all terms matched the valueSlots, 
	}
	
    /**
     * bind the terms from the valuSlots list into the slotBindings
     * return true if the binding succeeded, false if some term didn't match
     * This is like bindTerms, but uses bindGroundTerm.
     */
  	public static boolean bindGroundTerms(Term[] patterns, Term[] valueSlots,
  			Term[] slotBindings) {
  		boolean stop = ControlFlags.stopEarly;
  		boolean result = true;
  		
  		for(int l=0; l<patterns.length;l++) {
  			Term pattern = patterns[l];
  			Term valueSlot = valueSlots[l];
  			result = bindGroundTerm(pattern, valueSlot, slotBindings);
  			if (!result) return false;
  			
  			if (stop) break;
  		}
  		return true; // all terms matched the valueSlots
  	}


     
  	/**
  	 * take each term of the tuple: ground terms are copied as they are,
  	 * the others get the slot bindings substituted into them.
  	 */
	public static void substituteTerms(Term[] resultTuple,
			Term[] slotBindings, Term[] tupleOutSlots) {
		boolean stop = ControlFlags.stopEarly;
		
		for(int l=0; l<resultTuple.length;l++) {
			Term term = resultTuple[l];
			
			// Ground terms are stored by reference. Every other term must be Groundable.
			if (term.isGround()) {
				tupleOutSlots[l] = term;
				if (stop)
					tupleOutSlots[l] = 
						((Groundable)resultTuple[l]).ground(slotBindings);
			} else {
				tupleOutSlots[l] = 
					((Groundable)resultTuple[l]).ground(slotBindings);
			}
			if (stop) break;
		}
		
	}

}
