/*
 * Collects the symbols of the terms of some literals into a set, then strikes out the symbols
 * found in other literals, so an empty result means every collected symbol also occurs among the
 * removed ones. Removal changes the set itself, so it must be cleared and refilled before each new
 * test.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.List;
import java.util.Set;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.util.collections.CompactHashSet;

/**
 * <p>
 * This class holds the symbols of the terms of a set of literals; removing the symbols
 * of other literals tells whether all of them are covered.
 * </p>
 */
public final class PremiseSet {

	/**
	 * Symbols, not terms, are stored, so two terms with the same symbol count once and one removal
	 * covers both.
	 */
	protected final Set<Candidate> entries = new CompactHashSet<Candidate>();

	public void addAllPremises(final Clause axiom) {
		for(int i = 0;i < axiom.getLiteralCount();++i)
			this.addPair(axiom.getLiteral(i));
	}

	public void addKey(final Position term) {
		this.entries.add(term.getSymbol());
	}

	/**
	 * For a constant-right literal only the children of the left term count, last child first;
	 * otherwise the left and right terms each give one symbol.
	 */
	public void addPair(final Argument literal) {
		if(literal.isConstantRight()) {
			final Position left=literal.getLeftTerm();
			final int childCount=left.getArity();
			for(int i=childCount-1;i>=0;--i)
				this.addKey(left.getChild(i));
		}
		else {
			this.addKey(literal.getLeftTerm());
			this.addKey(literal.getRightTerm());
		}
	}

	/**
	 * Walks the literals the same way addPair does and removes their symbols; with an empty list
	 * nothing is removed and the result just says whether the set was already empty.
	 */
	public boolean removePairsAndTestEmpty(final List<Argument> literals) {
		for(int i=0;i<literals.size();++i) {
			Argument literal = literals.get(i);
			if(literal.isConstantRight()) {
				final Position left=literal.getLeftTerm();
				final int childCount=left.getArity();
				for(int j=childCount-1;j>=0;--j)
					this.entries.remove(left.getChild(j).getSymbol());
			}
			else {
				this.entries.remove(literal.getLeftTerm().getSymbol());
				this.entries.remove(literal.getRightTerm().getSymbol());
			}
		}
		return this.entries.isEmpty();
	}

	/**
	 * Array form of the list overload with the same walk and result.
	 */
	public boolean removePairsAndTestEmpty(final Argument[] literals) {
		for(int i=0;i<literals.length;++i) {
			Argument literal = literals[i];
			if(literal.isConstantRight()) {
				final Position left=literal.getLeftTerm();
				final int childCount=left.getArity();
				for(int j=childCount-1;j>=0;--j)
					this.entries.remove(left.getChild(j).getSymbol());
			}
			else {
				this.entries.remove(literal.getLeftTerm().getSymbol());
				this.entries.remove(literal.getRightTerm().getSymbol());
			}
		}
		return this.entries.isEmpty();
	}

	/**
	 * Needed before reusing the set, since a failed test leaves leftover symbols behind.
	 */
	public void clear() {
		this.entries.clear();
	}

}
