/*
 * Keeps a three-argument closure relation current as facts of one triggering predicate are added
 * or removed. The third argument of each fact is copied unchanged into every pattern and derived
 * tuple, so only facts with the same third value are ever joined. Both update methods build lookup
 * patterns with one free variable, query the store through filter, and write results back with
 * addFactInternal or removeFactsInternalForInferable. Removal relies on isSupported, which asks
 * whether a closure fact still follows from a base fact, directly or through a closure fact
 * extended by one base step.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.utils.SimpleList;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maintains the facts about the transitive closure of a relation.
 */
public class TransitiveClosureMaintainer implements PredicateHandler{

	private IEEDB store;
	private PredicateSymbol predicate;
	/**
	 * Decoded once when the class loads. Index 0 names the closure predicate, index 1 the base
	 * predicate used by isSupported, index 2 is compared with name plus arity to pick the
	 * triggering predicate, and index 3 names the free variable in lookup patterns.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
	/**
	 * Source of the predicate symbols and variables used to build every pattern.
	 */
	IConfig config;

	// String constants are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 27;
				break;
			}
			// XOR undoes itself, so applying the same key sequence twice returns the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded strings share a single instance.
		return new String(chars).intern();
	}

	public TransitiveClosureMaintainer(IConfig config, IEEDB store) {
		this.store = store;
		this.config = config;
		// Arity 3 matches the predicate symbol that every filter call below builds from the same
		// name.
		this.predicate = this.config.predicateSymbol(strings[0], 3);
	}

	public void addFact(PredicateSymbol pred, ITuple atom) throws KAON2Exception {
		boolean exit = RuntimeFlags.debugEnabled;
		// The arity is appended to the name, so a predicate named "p" with arity 3 is compared as
		// "p3".
		if (strings[2].equals(pred.getName()+pred.getArity())) {
			store.addFactInternal(predicate, atom);

			// The pattern (?, a0, a2) finds closure facts that end where the new edge starts.
			Term[] predecessorPattern = new Term[3];
            predecessorPattern[0] = config.variable(strings[3]);
            predecessorPattern[1] = atom.getArguments()[0];
            predecessorPattern[2] = atom.getArguments()[2];
			Tuple tuple1 = new Tuple(predecessorPattern);

		SimpleList<ITuple> s1 =
			store.filter(config.predicateSymbol(strings[0], 3),
					tuple1, null).getTuplesAsList();
		// Adding the atom itself lets the cross product also yield paths that begin or end with
		// the new edge.
		s1.add(atom);
		
		// The pattern (a1, ?, a2) finds closure facts that start where the new edge ends.
		Term[] successorPattern = new Term[3];
        successorPattern[0] = atom.getArguments()[1];
        successorPattern[1] = config.variable(strings[3]);
        successorPattern[2] = atom.getArguments()[2];
        Tuple tuple2 = new Tuple(successorPattern);
    	SimpleList<ITuple> s2 = store.filter(config.predicateSymbol(strings[0], 3), tuple2, 
    			null).getTuplesAsList();
    	s2.add(atom);

		Iterator<ITuple> start1 = s1.iterator();
		Iterator<ITuple> start;
		while (start1.hasNext()) {
			start = s2.iterator();
			ITuple first = start1.next();
			while (start.hasNext()) {
				ITuple second = start.next();
				// Joins a predecessor's start to a successor's end. With stored (x,a,c) and
				// (b,y,c) and new (a,b,c), the products are (x,y,c), (x,b,c), (a,y,c) and (a,b,c).
				Term[] terms = new Term[3];
	            terms[0] = first.getArguments()[0];
	            terms[1] = second.getArguments()[1];
	            terms[2] = atom.getArguments()[2];
				Tuple tuple = new Tuple(terms);
				store.addFactInternal(predicate, tuple);
			if (exit) return;
			} 
			if (exit) return;
		}
	}
	}

	public void removeFact(PredicateSymbol pred, ITuple atom) throws KAON2Exception {
		boolean exit = RuntimeFlags.debugEnabled;
		// A fact that isSupported can still derive is kept, and nothing depending on it is
		// touched.
		if (strings[2].equals(pred.getName()+pred.getArity()) && !isSupported(atom)) {
			store.removeFactsInternalForInferable(predicate, atom);

			// For each closure fact (y, a0, a2), the derived fact (y, a1, a2) may have relied on
			// the removed edge.
			Term[] predecessorPattern = new Term[3];
            predecessorPattern[0] = config.variable(strings[3]);
            predecessorPattern[1] = atom.getArguments()[0];
            predecessorPattern[2] = atom.getArguments()[2];
			Tuple tuple1 = new Tuple(predecessorPattern);

			Iterator<ITuple> iter =
				store.filter(config.predicateSymbol(strings[0], 3), tuple1,
						null).getTuplesAsList().iterator();
			while (iter.hasNext()) {
				ITuple tuple2 = iter.next();
				Term[] terms = new Term[3];
	            terms[0] = tuple2.getArguments()[0];
	            terms[1] = atom.getArguments()[1];
	            terms[2] = atom.getArguments()[2];
				Tuple atom2 = new Tuple(terms);
				// The atom has already been removed, so the closure lookups inside isSupported no
				// longer find it.
				if (!isSupported(atom2)) {
					store.removeFactsInternalForInferable(predicate, atom2);
				} if (exit) break;
			}
			
			// For each closure fact (a0, t, a2), the derived fact (a0, t, a2) is checked again for
			// support.
			Term[] successorPattern = new Term[3];
            successorPattern[0] = atom.getArguments()[0];
            successorPattern[1] = config.variable(strings[3]);
            successorPattern[2] = atom.getArguments()[2];
			Tuple tuple3 = new Tuple(successorPattern);
			Iterator<ITuple> iter2 = store.filter(config.predicateSymbol(strings[0], 3), tuple3, null).getTuplesAsList().iterator();
			while (iter2.hasNext()) {
				ITuple tuple4 = iter2.next();
				
				Term[] terms = new Term[3];
	            terms[0] = atom.getArguments()[0];
	            terms[1] = tuple4.getArguments()[1];
	            terms[2] = atom.getArguments()[2];
				Tuple atom2 = new Tuple(terms);
				if (!isSupported(atom2)) 
					store.removeFactsInternalForInferable(predicate, atom2);
			if (exit) return;
			}
		}
	}

	/**
	 * Returns true when the atom is a base fact, or when some base fact (t, a1, a2) exists whose
	 * start t the closure already reaches from a0. Otherwise it returns false.
	 */
	private boolean isSupported(ITuple atom)
	throws KAON2Exception {
		boolean exit = RuntimeFlags.debugEnabled;
			int count = store.getNumberOfFacts(
					config.predicateSymbol(strings[1], 3), atom, null);
			if (count > 0)
				return true;

			// The pattern (?, a1, a2) lists base edges that end at the atom's second argument.
			Term[] pattern = new Term[3];
            pattern[0] = config.variable(strings[3]);
            pattern[1] = atom.getArguments()[1];
            pattern[2] = atom.getArguments()[2];
			Tuple tuple3 = new Tuple(pattern);
			Iterator<ITuple> iter = store.filter(config.predicateSymbol(strings[1], 3), tuple3, null).getTuplesAsList().iterator();
			while (iter.hasNext()) {
				ITuple tuple4 = iter.next(); 
				
				Term[] terms = new Term[3];
	            terms[0] = atom.getArguments()[0];
	            terms[1] = tuple4.getArguments()[0];
	            terms[2] = atom.getArguments()[2];
				// For atom (a,d,c) and base edge (b,d,c), support exists if the closure holds
				// (a,b,c).
				Tuple atom1 = new Tuple(terms);
				if (0 < store.getNumberOfFacts(
						config.predicateSymbol(strings[0], 3), atom1, null))
					return true;
			if (exit) return false;
			}
		return false;
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}
}
