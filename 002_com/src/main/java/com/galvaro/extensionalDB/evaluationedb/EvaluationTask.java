/*
 * Runs one slice of an evaluation as a Callable. It reads the raw rows of a stored table between
 * two bounds and feeds them through a tuple source that the owning factory builds from a cached
 * plan. Every output row goes into a fresh table, which is returned with the owner and this task's
 * description. toString builds that description from the label, the two bounds and three text
 * pieces decoded once when the class loads.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.concurrent.Callable;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.extensionalDB.basics.Groundable;

class EvaluationTask implements Callable<EvaluationResult> {

	final TupleSourceFactory owner;
	private final String label;
	private final org.semanticweb.kaon2.datalog.storage.TupleTable storage;
	private final int lowerBound;
	private final int upperBound;
	private final CacheHandle plan;
	private final InterruptFlag interruptFlag;
	private final EvaluationContext settings;
	private final RuleAnalysis observer;

	// obfuscated text pieces of the task description
	private static final String[] parts = new String[] {
		decode(""), decode(""), decode("")
	};

	public EvaluationTask(TupleSourceFactory owner, String label, org.semanticweb.kaon2.datalog.storage.TupleTable storage, int lowerBound, int upperBound,
	                      CacheHandle plan,
	                      InterruptFlag interruptFlag,
	                      EvaluationContext settings,
	                      RuleAnalysis observer) {
		this.owner = owner;
		this.label = label;
		this.storage = storage;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.plan = plan;
		this.interruptFlag = interruptFlag;
		this.settings = settings;
		this.observer = observer;
	}

	/**
	 * Any failure is printed and then rethrown as a KAON2Exception, with other exception types
	 * wrapped, so a caller of the Callable sees one checked exception type.
	 */
	public EvaluationResult call() throws Exception {
		try {
			// Copy the rows produced for the given range into a new table.
			org.semanticweb.kaon2.datalog.storage.RawRowRangeIterator iterator = storage.rawRange(lowerBound, upperBound);
			TupleSource src = owner.createSource(plan, interruptFlag, settings, iterator, observer);
			// The new table is sized by the source's output width, so each appended row carries
			// that many values.
			org.semanticweb.kaon2.datalog.storage.TupleTable table = new org.semanticweb.kaon2.datalog.storage.TupleTable(src.getOutputSize());
			src.open();
			// getOutputs is read once, after open and before the loop, and that same array is
			// handed to appendRow on every pass.
			Groundable[] data = src.getOutputs();
			while (!src.isExhausted()) {
				table.appendRow(data);
				src.advance();
			}
			src.closeCursor();

			return new EvaluationResult(owner, toString(), table);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof KAON2Exception) throw (KAON2Exception) e;
			throw new KAON2Exception(e);
		}
	}

	@Override
	public String toString() {
		// The pieces are joined in the order piece 2, label, piece 1, lower bound, piece 0, upper
		// bound.
		return parts[2] +
		       label +
		       parts[1] +
		       lowerBound +
		       parts[0] +
		       upperBound +
		       "";
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String text) {
		// Each character is XORed with one of five constants chosen by its index modulo 5, so the
		// key repeats every five characters; the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
