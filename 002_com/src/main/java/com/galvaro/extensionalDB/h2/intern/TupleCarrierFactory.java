/*
 * Builds ITupleCarrier lists of tuples and merges a carrier's tuples into one pattern tuple.
 * ofTuples and ofList copy their input into a SimpleList and pass it to ofSimpleList, which sets
 * every position from 0 to arity-1 in a BitSet before creating a TupleCarrierList; arity 3 gives
 * bits 0, 1 and 2.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

public class TupleCarrierFactory {

	public static ITupleCarrier ofTuples(int arity, ITuple... tuples) {
		SimpleList<ITuple> tuplesList = new SimpleList<ITuple>();
		// Null entries are skipped, so the carrier may hold fewer tuples than were passed.
		for(ITuple t : tuples)
			if(t != null)
				tuplesList.add(t); // ignore null tuples
		return TupleCarrierFactory.ofSimpleList(arity, tuplesList);
	}

	public static ITupleCarrier ofList(int arity, List<ITuple> l) {
		// TODO convert List<ITuple> to SimpleList<ITuple> in an efficient way
		SimpleList<ITuple> tuplesList = new SimpleList<ITuple>();
		for(ITuple t : l) {
			tuplesList.add(t);
		}
		return TupleCarrierFactory.ofSimpleList(arity, tuplesList);
	}

	/** tell which terms needs to be checked */
	public static ITupleCarrier ofSimpleList(int arity, SimpleList<ITuple> relevantTuples) {
		BitSet positions = new BitSet();
		positions.set(0, arity);
		return new TupleCarrierList(relevantTuples, arity, positions);
	}

	public static Tuple generalize(ITupleCarrier stringTupleCarrier) {
		Term[] args = null;
		// The first tuple's leading arity arguments seed the pattern; in each later tuple a ground
		// position holding a different object by reference, not equals, becomes a variable named
		// variablePrefix plus the index, and stays one since it is no longer ground. An empty
		// carrier passes a null array to Tuple.
		for(ITuple tuple : stringTupleCarrier) {
			if(args == null) {
				args = new Term[stringTupleCarrier.getArity()];
				System.arraycopy(tuple.getArguments(), 0, args, 0, args.length);
			} else {
				for(int i = 0; i < args.length; i++) {
					if(args[i].isGround() && args[i] != tuple.getArgument(i)) {
						args[i] = KAON2Manager.factory().variable(variablePrefix + i);
					}
				}
			}
		}
		return new Tuple(args);
	}

	private static final String variablePrefix = decode("");

	// string constants are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
