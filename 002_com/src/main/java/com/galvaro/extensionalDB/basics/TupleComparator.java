/*
 * Orders tuples in three passes that all compare term codes. The first pass compares paired
 * variable columns of both tuples, the second compares fixed extra terms, which stand in for the
 * left side, against trailing right columns, and the third compares fixed const terms against
 * trailing left columns. The first unequal pair decides, so a zero result means every pass
 * matched.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Comparator;

public class TupleComparator
		implements Comparator<ITuple>, Serializable
{

	/**
	 * Replaces the extra arrays without recomputing rightVarCount, so the extra pass reads right
	 * columns at rightIndexes[rightVarCount + i].
	 */
	public void setExtra(int extraIndexes[], com.galvaro.apibase.logic.AbstractTerm extraTerms[])
	{
		this.extraIndexes = extraIndexes;
		this.extraTerms = extraTerms;
	}

	/**
	 * Returns the set bits below len in ascending order; for example, bits {0,2} with len 4 give
	 * [0,2].
	 */
	private int[] positionsOf(BitSet set, int len)
	{
		int a[] = new int[len + 1];
		int pos = 0;
		for(int i = 0; i < len; i++)
			if(set.get(i))
				a[pos++] = i;

		int res[] = new int[pos];
		for(int i = 0; i < pos; i++)
			res[i] = a[i];

		return res;
	}

	/**
	 * These two constructors leave the const and extra arrays empty and treat every left and right
	 * index as a variable column.
	 */
	public TupleComparator(int leftPositions[], int rightPositions[])
	{
		leftIndexes = leftPositions;
		rightIndexes = rightPositions;
		initVarColumnsOnly();
	}

	private void initVarColumnsOnly()
	{
		constIndexes = new int[0];
		constTerms = new com.galvaro.apibase.logic.AbstractTerm[0];
		extraIndexes = new int[0];
		extraTerms = new com.galvaro.apibase.logic.AbstractTerm[0];
		leftVarCount = leftIndexes.length;
		rightVarCount = rightIndexes.length;
	}

	/**
	 * leftPositions lists variable columns first and const columns last, and constIndexes must be
	 * as long as constTerms; the right side and the extras follow the same rule. For example,
	 * leftPositions {0,2,4} with one const term give leftVarCount 2, so column 4 is checked
	 * against constTerms[0].
	 */
	public TupleComparator(int leftPositions[], int rightPositions[], int constIndexes[], com.galvaro.apibase.logic.AbstractTerm constTerms[], int extraIndexes[], com.galvaro.apibase.logic.AbstractTerm extraTerms[])
	{
		leftIndexes = leftPositions;
		rightIndexes = rightPositions;
		this.constIndexes = constIndexes;
		this.constTerms = constTerms;
		this.extraIndexes = extraIndexes;
		this.extraTerms = extraTerms;
		leftVarCount = leftIndexes.length - constTerms.length;
		rightVarCount = rightIndexes.length - extraTerms.length;
	}

	public TupleComparator(BitSet leftMask, BitSet rightMask, int len)
	{
		leftIndexes = positionsOf(leftMask, len);
		rightIndexes = positionsOf(rightMask, len);
		initVarColumnsOnly();
	}

	public int compare(ITuple lhs, ITuple rhs)
	{
		com.galvaro.extensionalDB.basics.Tuple ltup = (com.galvaro.extensionalDB.basics.Tuple)lhs;
		com.galvaro.extensionalDB.basics.Tuple rtup = (com.galvaro.extensionalDB.basics.Tuple)rhs;
		for(int i = 0; i < leftVarCount; i++)
		{
			com.galvaro.apibase.logic.AbstractTerm lterm = (com.galvaro.apibase.logic.AbstractTerm)ltup.args[leftIndexes[i]];
			com.galvaro.apibase.logic.AbstractTerm rterm = (com.galvaro.apibase.logic.AbstractTerm)rtup.args[rightIndexes[i]];
			if(lterm.getCode() != rterm.getCode())
				return lterm.getCode() >= rterm.getCode() ? 1 : -1;
		}

		// lhs is not read in this pass; extraTerms[i] takes the left tuple's place.
		for(int i = 0; i < extraIndexes.length; i++)
		{
			com.galvaro.apibase.logic.AbstractTerm lterm = extraTerms[i];
			com.galvaro.apibase.logic.AbstractTerm rterm = (com.galvaro.apibase.logic.AbstractTerm)rtup.args[rightIndexes[rightVarCount + i]];
			if(lterm.getCode() != rterm.getCode())
				return lterm.getCode() >= rterm.getCode() ? 1 : -1;
		}

		// rhs is not read in this pass. The sign puts the left tuple's value first, so a column
		// code below the constant's code gives -1.
		for(int i = 0; i < constIndexes.length; i++)
		{
			com.galvaro.apibase.logic.AbstractTerm lterm = constTerms[i];
			com.galvaro.apibase.logic.AbstractTerm rterm = (com.galvaro.apibase.logic.AbstractTerm)ltup.args[leftIndexes[leftVarCount + i]];
			if(lterm.getCode() != rterm.getCode())
				return rterm.getCode() < lterm.getCode() ? -1 : 1;
		}

		return 0;
	}

	private static final long serialVersionUID = -7864251355211233609L;
	protected int leftIndexes[];
	protected int rightIndexes[];
	protected int constIndexes[];
	protected com.galvaro.apibase.logic.AbstractTerm constTerms[];
	protected int extraIndexes[];
	protected com.galvaro.apibase.logic.AbstractTerm extraTerms[];
	/**
	 * Counts the leading left and right indexes that are compared column to column.
	 */
	protected int leftVarCount;
	protected int rightVarCount;
}
