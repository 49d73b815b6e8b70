/*
 * Cursor over the EDB facts of one predicate for KAON2 extension evaluation. The caller fills the
 * array returned by getValues with bound arguments. open copies that array into a pattern tuple,
 * ties each index group to a shared variable, filters the EDB and loads the first match into
 * values. moveToNextRow then overwrites values for each later match, and finished marks the end of
 * the matches.
 */
package com.galvaro.memoryapi;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class EdbExtensionCursor implements TupleCursor {
	protected Object[] values;
	protected Tuple tuple;
	protected boolean[] flags;
	protected Object[] bindings;
	protected int[][] indexes;
	protected int arity;
	protected IEvaluationEDB edb;
	protected Predicate predicate;
	protected Relation parent;
	protected int position = 0;
	protected Iterator<ITuple> iterator;
	protected IConfig config;
	private static final String variablePrefix;
	protected boolean finished = true;

	// the prefix is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Keys cycle through five values by position modulo 5, and the result is interned as
			// the variable name prefix.
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		variablePrefix = new String(chars).intern();
	}

	/**
	 * bindings, values and the pattern tuple are allocated once with the given arity and reused
	 * across open calls.
	 */
	public EdbExtensionCursor(boolean[] flags, int[][] indexes, int arity,
			IEvaluationEDB edb, Predicate predicate, Relation parent,
			IConfig config) {
		this.flags = flags;
		this.indexes = indexes;
		this.arity = arity;
		this.edb = edb;
		this.predicate = predicate;
		this.bindings = new Object[this.arity];
		this.values = new Object[this.arity];
		this.tuple = new Tuple(new Term[this.arity]);
		this.parent = parent;
		this.config = config;
	}

	public boolean[] getFlags() {
		return this.flags;
	}

	/**
	 * The array itself is returned, so values the caller writes into it are what open copies into
	 * the pattern.
	 */
	public Object[] getValues() {
		return this.bindings;
	}

	public Relation getExtension() {
		return this.parent;
	}

	public int[][] getIndexPairs() {
		return this.indexes;
	}

	public boolean isAfterLast() throws KAON2Exception {
		return this.finished;
	}

	public int getArity() {
		return this.arity;
	}

	public int getIndex() throws KAON2Exception {
		return this.position;
	}

	public void moveToNextRow() throws KAON2Exception {
		if (iterator.hasNext()) {
			ITuple tuple = iterator.next();
			// Copies into the same values array, so a row obtained from currentRow is valid only
			// until the next move.
			System.arraycopy(tuple.getArguments(), 0, values, 0, this.arity);
		} else {
			this.finished = true;
		}
	}

	public void open() throws KAON2Exception {
		// Only predicate symbols are filtered; for other predicates nothing is read and finished
		// keeps its previous value, which is true for a new cursor.
		if (this.predicate instanceof PredicateSymbol) {
			Term[] args = tuple.getArguments();

			System.arraycopy(bindings, 0, args, 0, this.arity);

			// every group of positions shares one fresh variable
			for (int i = 0; i < indexes.length; i++) {
				// For indexes {{0, 2}}, positions 0 and 2 both receive prefix plus "0", overriding
				// any bound values there, so the filter pattern links those two arguments.
				Variable var = config.variable(variablePrefix + i);
				for (int j = 0; j < indexes[i].length; j++) {
					args[indexes[i][j]] = var;
				}
			}
			iterator = edb.filter((PredicateSymbol) this.predicate, tuple,
					null).iterator();

			if (iterator.hasNext()) {
				ITuple tuple = iterator.next();
				System.arraycopy(tuple.getArguments(), 0, values, 0, this.arity);
				this.finished = false;
			} else {
				this.finished = true;
			}
		}
	}

	public void closeCursor() throws KAON2Exception {
	}

	public Object[] currentRow() throws KAON2Exception {
		return values;
	}

}
