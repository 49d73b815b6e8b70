/*
 * Orders two Tuples column pair by pair, comparing left column leftPositions[i] with right column
 * rightPositions[i], and the first unequal pair decides. Pairs where both terms are ground compare
 * by code; otherwise compareTerms walks the term structure recursively.
 */
package com.galvaro.extensionalDB.basics;

import java.util.BitSet;
import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

public class TupleArgComparator
		implements Comparator
{

	/**
	 * Returns the set bits below len in ascending order; for example, bits {1,3} with len 5 give
	 * [1,3].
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

	public TupleArgComparator(int leftPositions[], int rightPositions[])
	{
		this.leftPositions = leftPositions;
		this.rightPositions = rightPositions;
	}

	public TupleArgComparator(BitSet leftMask, BitSet rightMask, int len)
	{
		leftPositions = positionsOf(leftMask, len);
		rightPositions = positionsOf(rightMask, len);
	}

	public int compare(Object lhs, Object rhs)
	{
		com.galvaro.extensionalDB.basics.Tuple ltup = (com.galvaro.extensionalDB.basics.Tuple)lhs;
		com.galvaro.extensionalDB.basics.Tuple rtup = (com.galvaro.extensionalDB.basics.Tuple)rhs;
		// rightPositions must be at least as long as leftPositions, since both are read with the
		// same i.
		for(int i = 0; i < leftPositions.length; i++)
		{
			com.galvaro.apibase.logic.AbstractTerm lterm = (com.galvaro.apibase.logic.AbstractTerm)ltup.args[leftPositions[i]];
			com.galvaro.apibase.logic.AbstractTerm rterm = (com.galvaro.apibase.logic.AbstractTerm)rtup.args[rightPositions[i]];
			if(lterm.isGround() && rterm.isGround())
			{
				if(lterm.getCode() != rterm.getCode())
					return lterm.getCode() >= rterm.getCode() ? 1 : -1;
			} else
			{
				int cmp = compareTerms(lterm, rterm);
				if(cmp != 0)
					return cmp;
			}
		}

		return 0;
	}

	/**
	 * Checks reference identity first, then codes when both terms are ground, then argument counts
	 * (no arguments counts as 0), then the arguments pair by pair, with a null argument sorting
	 * first. Function symbols are not compared: for example, f(X) against g(X,Y) gives -1 from the
	 * counts alone.
	 */
	private int compareTerms(Term lhs, Term rhs)
	{
		if(lhs == rhs)
			return 0;
		if(lhs.isGround() && rhs.isGround())
		{
			if(com.galvaro.util.TermUtilities.getCode(lhs) != com.galvaro.util.TermUtilities.getCode(rhs))
				return com.galvaro.util.TermUtilities.getCode(lhs) < com.galvaro.util.TermUtilities.getCode(rhs) ? -1 : 1;
		}
		int llen = com.galvaro.util.TermUtilities.getArguments(lhs) != null ? com.galvaro.util.TermUtilities.getArguments(lhs).length : 0;
		int rlen = com.galvaro.util.TermUtilities.getArguments(rhs) != null ? com.galvaro.util.TermUtilities.getArguments(rhs).length : 0;
		if(llen != rlen)
			return llen >= rlen ? 1 : -1;
		for(int i = 0; i < llen; i++)
		{
			Term lt = com.galvaro.util.TermUtilities.getArguments(lhs)[i];
			Term rt = com.galvaro.util.TermUtilities.getArguments(rhs)[i];
			if(lt == rt)
				continue;
			if(lt == null)
				return -1;
			if(rt == null)
				return 1;
			int cmp = compareTerms(lt, rt);
			if(cmp != 0)
				return cmp;
		}

		return 0;
	}

	int leftPositions[];
	int rightPositions[];
}
