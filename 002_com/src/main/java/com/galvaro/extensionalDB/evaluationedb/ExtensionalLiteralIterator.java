package com.galvaro.extensionalDB.evaluationedb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapi.logic.PositionedTerm;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * This class could best be described as a lazy pipe -- the operator advances its
 * source iterator in lockstep with its own action.
 */
public class ExtensionalLiteralIterator implements TupleSource {
	protected final InterruptFlag interruptFlag;
	protected final ILiteral headLiteral;
	protected final Term[] headArguments;
	protected final Term[] patternArguments;
	protected final int[] variableIndexes;
	protected final int[][] constantPairs;

	protected final Groundable[] results;

	/** Which iterator we are advancing in lockstep with. */
	protected final TupleSource source;
	protected final Groundable[] sourceResults;

	/**
	 * The width of our result tuple.
	 */
	protected final int width;

	/** The index of the current row in the output. */
	protected int position;

	/*
	 * matching
	 */
	/** The positions of each columns's variables, in the source. */
	protected final int[][] variablePositions;
	/** Whether any argument is a compound term or a repeated variable. */
	protected boolean hasRepeatedVariables;
	/** The object used for matching. */
	protected final BindingAttempt matcher;

	/**
	 * Binds the rows of the source to the arguments of the head literal.
	 * 
	 * @param interruptFlag
	 * @param context
	 * @param source
	 * @param pattern
	 * @param head
	 * @throws KAON2Exception
	 */
	public ExtensionalLiteralIterator(final InterruptFlag interruptFlag,
			final EvaluationContext context, final TupleSource source,
			final Literal pattern, Literal head) throws KAON2Exception {
		this.interruptFlag = interruptFlag;

		this.position = 0;

		this.source = source;
		sourceResults = this.source.getOutputs();

		headLiteral = (ILiteral) head;
		headArguments = headLiteral.getArguments();
		patternArguments = pattern.getArguments();

		variableIndexes = new int[headLiteral.getArity()];
		Arrays.fill(variableIndexes, -1);

		hasRepeatedVariables = false;
		int varLength = 0;
		int ctpaLength = 0;
		Set objectSet = new HashSet();

		for (int c = 0; c < headLiteral.getArity(); c++) {
			Term t = headLiteral.getArgument(c);
			if (!t.isGround())
				if (t.getArity() > 0) {
					hasRepeatedVariables = true;
					continue;
				} else {
					++varLength;
					// we first need to make sure that this isn't a repeated
					// variable:
					if (objectSet.contains(t)) {
						hasRepeatedVariables = true;
						continue;
					}

					variableIndexes[c] = ((PositionedTerm) t).getSlot();
					objectSet.add((Variable) t);
				}
			else {
				++ctpaLength;
			}
		}

		constantPairs = new int[ctpaLength][];
		variablePositions = new int[varLength][];

		/*
		 * Pair each ground argument with its column and each variable with
		 * its position in the source.
		 */
		if (!hasRepeatedVariables) {
			int constantArrayLocation = 0;
			int variablePositionArrayLocation = 0;
			for (int i = 0; i < headLiteral.getArity(); i++) {
				Term t = headLiteral.getArgument(i);
				if (t.isGround())
					constantPairs[constantArrayLocation++] = new int[] { i, i };
				else {
					variablePositions[variablePositionArrayLocation++] = new int[] {
							((PositionedTerm) t).getSlot(), i };
					objectSet.add((Variable) t);
				}
			}
		}

		width = headLiteral.getMaxVariableIndex() + 1;
		results = new Groundable[width];

		/*
		 * choose the matching strategy
		 */
		if (hasRepeatedVariables)
			matcher = new ClearAndUnifyAttempt(this);
		else
			matcher = new CompositeBindingAttempt(this);
	}

	public boolean isAfterLast() throws KAON2Exception {
		return source.isAfterLast();
	}

	/**
	 * Statically, the arity is always the width.
	 */
	public int getArity() {
		return results.length;
	}

	/**
	 * @return the index of the current row
	 */
	public int getIndex() throws KAON2Exception {
		return position;
	}

	/**
	 * Advances the source, moves on to the next matching row and increments
	 * the position.
	 */
	public void moveToNextRow() throws KAON2Exception {
		source.moveToNextRow();
		advanceToMatch();
		++position;
	}

	public void open() throws KAON2Exception {
		position = 0;

		source.open();
		advanceToMatch();
	}

	/**
	 * used in open and moveToNextRow.
	 * 
	 * @return got a match.
	 */
	protected final boolean advanceToMatch() throws KAON2Exception {
		while (!source.isAfterLast()) {
			if (matcher.attempt())
				return true;
			else
				source.moveToNextRow();
		}
		return false;
	}

	public void closeCursor() throws KAON2Exception {
		position = 0;
		source.closeCursor();
	}

	public Groundable[] getOutputs() throws KAON2Exception {
		return results;
	}

	/**
	 * @return the output
	 */
	public Object[] currentRow() throws KAON2Exception {
		return results;
	}

	protected String termsToString(Term[] terms) {
		StringBuffer buf = new StringBuffer();
		for (int c = 0; c < terms.length; c++) {
			if (c != 0)
				buf.append("");
			buf.append(terms[c]);
		}
		return buf.toString();
	}

	private static final String prefix;
	static {
		StringBuffer buf = new StringBuffer();
		String encOp = "";

		char[] pfxTemp = encOp.toCharArray();
		int pfxLen = pfxTemp.length;
		for (int i = 0; i < pfxLen; i++) {
			switch (i % 5) {
			case 0:
				pfxTemp[i] = (char) (pfxTemp[i] ^ 0x7D);
				break;
			case 1:
				pfxTemp[i] = (char) (pfxTemp[i] ^ 0x66);
				break;
			case 2:
				pfxTemp[i] = (char) (pfxTemp[i] ^ 0x16);
				break;
			case 3:
				pfxTemp[i] = (char) (pfxTemp[i] ^ 0x67);
				break;
			default:
				pfxTemp[i] = (char) (pfxTemp[i] ^ 0x16);
			}
		}

		prefix = buf.append(new String(pfxTemp)).toString().intern();
	}

	@Override
	public String toString() {
		return new StringBuffer().append(prefix).append(headLiteral)
				.toString();
	}

	/**
	 * Creates a ExtensionalLiteralIterator, whether it be a straight operator
	 * or an observing operator such as {@link ObservedEvaluation}
	 * 
	 * @param oh
	 *            a cache handle, or null for a straight operator
	 * @param interruptFlag
	 * @param context
	 * @param source
	 * @param pattern
	 * @param head
	 * @return
	 * @throws KAON2Exception
	 */
	public static ExtensionalLiteralIterator create(CacheHandle oh,
			final InterruptFlag interruptFlag, final EvaluationContext context,
			final TupleSource source, final Literal pattern, Literal head)
			throws KAON2Exception {
		if (null == oh)
			return new ExtensionalLiteralIterator(interruptFlag, context,
					source, pattern, head);

		return new ObservedEvaluation(oh, interruptFlag, context, source,
				pattern, head);
	}

}
