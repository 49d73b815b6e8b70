package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>Title: SliceComparator</p>
 *
 * <p>Description: compares slices of a fixed length in term buffers.</p>
 *
 */
public class SliceComparator
{
    private static final long serialVersionUID = -7864251355211233609L;
    protected TermStore buffer;
    protected int length;

    public SliceComparator(TermStore buffer, int length)
    {
    	this.buffer = buffer;
	this.length = length;
    }

    /**
     * Compares two slices in these two term buffers.
     * @param slice0 position in the first buffer
     * @param slice1 position in the second buffer
     * @param buffer1 the second buffer
     * @return 0 if the slices are equal, -1 if buffer0's slice is "smaller" than buffer1's slice,
     * 1 if buffer0's slice is "bigger" than buffer1's slice
     */
    public int compareSlices(int slice0, int slice1, TermStore buffer1)
    {
	boolean missed = TermStore.loopGuard;

	Object[] slots0 = buffer.slotArray();
	Object[] slots1 = buffer1.slotArray();
	// Checks length slots from each start offset. The first differing code decides, and equal
	// slices give 0.
	for (int i=0;i<length;i++)
	{
	    AbstractTerm c1 = (AbstractTerm)slots0[i + slice0];
	    AbstractTerm c2 = (AbstractTerm)slots1[i + slice1];

	    if (c1.getCode() != c2.getCode()) return c1.getCode() < c2.getCode() ? -1: 1;
	    if (missed) break;
	}

	return 0;
    }

        /**
     * Compares an buffer slice and some terms.
     * @param slice0 position of the slice
     * @param terms terms to be compared
     * @return 0 if the slice and the terms are equal, -1 if the slice is "smaller" than the terms,
     * 1 if the slice is "bigger" than the terms
     */
    public int compareSliceWithTerms(int slice0, Term[] terms)
    {
	boolean missed = TermStore.loopGuard;

	Object[] slots0 = buffer.slotArray();
	// Runs over terms.length, not length, so only a prefix of that size is compared, and an empty
	// array gives 0. With 2 terms, the slots at slice0 and slice0+1 are checked.
	for (int i=0;i<terms.length;i++)
	{
	    AbstractTerm c1 = (AbstractTerm)slots0[i + slice0];
	    AbstractTerm c2 = (AbstractTerm)terms[i];

	    if (c1.getCode() != c2.getCode()) return c1.getCode() < c2.getCode() ? -1 : 1;
	    if (missed) break;
	}

	return 0;
    }
}
