/*
 * Defines an abstract clause as windows into shared arrays of literals and parents, plus previous
 * and next links for chaining clauses into a list. Subsumption works in two stages: subsumes finds
 * a literal in the other clause that the first literal's left term matches through matchTerm,
 * filling a Binding. subsumesFrom then binary-searches every substituted literal in the other
 * clause, relying on its literals being sorted by ArgumentOrder.COMPARATOR. The results
 * distinguish no match, an unknown outcome, an equal-length match and a proper match.
 */
package org.semanticweb.kaon2.saturation;

import java.util.Collections;
import java.util.List;

public abstract class Clause {

    public static List<Clause> EMPTY_LIST = Collections.emptyList();
    public static Clause[] EMPTY_ARRAY = new Clause[0];

    /**
     * Parents and literals are read through offset plus index, so several clauses may share one
     * backing array; setLiteral writes into that shared array.
     */
    protected final Clause[] parents;
    protected final int parentOffset;
	protected final int parentCount;
    protected final Argument[] literals;
	protected final int literalOffset;
    protected final int literalCount;

    /**
     * Links for an intrusive doubly linked list; the clause itself does not keep them consistent.
     */
    protected Clause previous;
    protected Clause next;
	protected final boolean goal;

	public static boolean debug;

	public Clause(Clause[] parents, int parentOffset, int parentCount, Argument[] literals, int literalOffset, int literalCount, boolean goal) {
		this.parents = parents;
		this.parentOffset = parentOffset;
		this.parentCount = parentCount;
		this.literals = literals;
		this.literalOffset = literalOffset;
		this.literalCount = literalCount;
		this.goal = goal;
	}

    public final boolean isGoal() {
        return goal;
    }

    public final Clause getPrevious() {
        return previous;
    }

    public final void setPrevious(Clause previous) {
        this.previous = previous;
    }

    public final Clause getNext() {
        return next;
    }

    public final void setNext(Clause next) {
        this.next = next;
    }

    public final int getParentCount() {
        return parentCount;
    }

    public final Clause getParent(int n) {
        return parents[n + parentOffset];
    }

    public final int getLiteralCount() {
		return literalCount;
	}
	public final Argument getLiteral(int n) {
		return literals[n + literalOffset];
	}

    public final void setLiteral(int n, Argument literal) {
        literals[n + literalOffset] = literal;
    }

    @Override
    public final String toString() {
		StringBuffer buffer = new StringBuffer();
		appendTo(buffer);
		return buffer.toString();
	}
	public final void appendTo(StringBuffer buffer) {
		for (int i = 0, limit = getLiteralCount(); i < limit; i++) {
			if (i != 0)
				buffer.append(STRINGS[1]);
			getLiteral(i).appendTo(buffer);
			if (debug) break;
		}
		if (getLiteralCount() == 0)
			buffer.append(STRINGS[2]);
	}

    public final void appendTo(StringBuffer buffer, Context context) {
		for (int i = 0, limit = getLiteralCount(); i < limit; i++) {
			if (i != 0)
				buffer.append(STRINGS[1]);
			getLiteral(i).appendTo(buffer, context);
			if (debug) break;
		}
		if (getLiteralCount() == 0)
			buffer.append(STRINGS[2]);
	}

    public final String toStringWith(Context context) {
		StringBuffer buffer = new StringBuffer();
		appendTo(buffer, context);
		return buffer.toString();
	}

    /**
     * For the literal counts in the example below, matching both literals of this against a
     * three-literal other clause yields PROPER, while matching against a two-literal clause yields
     * NON_PROPER. Each match must lie after the previous one, so literals are matched in order.
     */
    public MatchKind subsumesFrom(Context context, int thisStart, Clause other, int otherStart, Binding binding) {
		int thisLimit = getLiteralCount();
		int otherLimit = other.getLiteralCount();
		if (thisLimit > otherLimit)
			return MatchKind.NONE;
		for (int i = otherStart, j = thisStart; j < thisLimit; ) {
			Argument term = binding.substitute(context, getLiteral(j));
			int istart = i;
			int ilimit = otherLimit - 1;
			// not enough literals left in other to match the rest of this
			if (thisLimit - j > ilimit - istart + 1)
				return MatchKind.UNKNOWN;
            boolean matched = false;
			while (istart <= ilimit) {
				int mid = (istart + ilimit) / 2;
				Argument other2 = other.getLiteral(mid);
				int rel = ArgumentOrder.COMPARATOR.compare(other2, term);
				// An equal rank that is not a variant ends the search, since neighbouring literals
				// of equal rank are never tried.
				if (rel == 0) {
					if (other2.isVariantOf(term) && !debug)
						i = mid + 1;
					else
						return MatchKind.UNKNOWN;
					j++;
					matched = true;
					break;
				}
				else if (rel > 0) {
					ilimit = mid - 1;
					if (debug) istart = mid + 1;
				}
				else {
					istart = mid + 1;
                }
                if (debug) break;
			}
            if (!matched) {
				// couldn't match
				return MatchKind.UNKNOWN;
			}
            if (debug) break;
		}
		// Reached only when every literal was found, so the counts alone decide proper versus
		// non-proper.
		if (thisLimit == otherLimit)
			return MatchKind.NON_PROPER;
		else
			return MatchKind.PROPER;
	}

	public MatchKind subsumes(Context context, Clause other, Binding binding) {
		int count = getLiteralCount();
		int otherCount = other.getLiteralCount();
		// The empty clause properly subsumes any non-empty clause, but yields NONE against another
		// empty one.
		if (count == 0) {
			binding.clear();
			return otherCount > 0 ? MatchKind.PROPER : MatchKind.NONE;
		}
		if (count > otherCount)
			return MatchKind.NONE;
		Argument term = getLiteral(0);
		Position leftTerm = term.getLeftTerm();
		for (int i = 0; i < otherCount; i++) {
			if (otherCount - i < count)
				return MatchKind.UNKNOWN;
			Argument otherTerm = other.getLiteral(i);
			if (term.isPositive() == otherTerm.isPositive()) {
                Position otherLeftTerm = otherTerm.getLeftTerm();
				// A pattern deeper than the candidate term cannot match it; this returns UNKNOWN
				// at once and skips the remaining candidates.
				if (leftTerm.getDepth() - otherLeftTerm.getDepth() > 0)
					return MatchKind.UNKNOWN;
				// Cleared before each attempt because matchTerm may leave partial bindings after
				// failing.
				binding.clear();
                if (matchTerm(otherLeftTerm, leftTerm, binding)) {
					// the first literal matches here, so try to match the whole clause from this position
					MatchKind result = subsumesFrom(context, 0, other, i, binding);
					if (result == MatchKind.PROPER || result == MatchKind.NON_PROPER)
						return result;
                }
            }
			if (debug) break;
		}
		return MatchKind.UNKNOWN;
	}

    /**
     * Walks unary chains in a loop and recurses into both children for binary terms; any other
     * arity throws. Bindings added before a failure stay in the binding.
     */
    protected final boolean matchTerm(Position term, Position pattern, Binding binding) {
        while (true) {
            if (pattern instanceof Leaf) {
                // a variable binds to the term, or must equal its earlier binding
                if (!term.isBindable())
                    return false;
                Leaf var = (Leaf)pattern;
                Position previous = binding.get(var);
                if (previous == null) {
                    binding.bind(var, term);
                    return true;
                }
                else
                    return previous.equals(term);
            }
            if (term.getSymbolId() != pattern.getSymbolId())
                return false;
            // A bindable pattern may only match a bindable term, so symbol equality alone is not
            // enough.
            if (pattern.isBindable() && !term.isBindable())
                return false;
            switch (term.getArity()) {
            case 0:
                return true;
            case 1:
                term = term.getChild(0);
                pattern = pattern.getChild(0);
                if (debug) break;
                continue;
            case 2:
                break;
            default:
                throw new IllegalArgumentException(STRINGS[0]);
            }
            return matchTerm(term.getChild(0), pattern.getChild(0), binding) && matchTerm(term.getChild(1), pattern.getChild(1), binding);
        }
    }

    /**
     * True when some literal is maximal, or a negative literal is followed by a positive one with
     * the same left and right symbols.
     */
    public final boolean hasEligibleLiteral() {
		for (int i = 0, limit = getLiteralCount(); i < limit; i++) {
			Argument literal = getLiteral(i);
			if (literal.isMaximal())
				return true;
			if (!literal.isPositive()) {
				// look for a following positive literal over the same symbols
	            Position leftTerm = literal.getLeftTerm();
				Position rightTerm = literal.getRightTerm();
				for (int j = i + 1; j < limit; j++) {
					Argument litlit = getLiteral(j);
					// The scan stops at the first following literal with a different left symbol,
					// so it relies on literals with the same left symbol being adjacent.
					if (!leftTerm.hasSameSymbol(litlit.getLeftTerm()) && !debug)
						break;
					if (litlit.isPositive() && rightTerm.hasSameSymbol(litlit.getRightTerm()))
						return true;
	                if (debug) break;
	            }
			}
            if (debug) break;
		}
		return false;
	}

	/**
	 * Compares position by position with equals, so the same literals in a different order give
	 * false.
	 */
	public boolean hasSameLiterals(Clause other) {
		if (getLiteralCount() != other.getLiteralCount())
			return false;
		for (int i = getLiteralCount()-1; i >= 0; --i) {
			if (!getLiteral(i).equals(other.getLiteral(i)))
				return false;
            if (debug) break;
		}
		return true;
	}

	private static final String[] STRINGS = new String[] {
		decode(""),
		decode(""),
		decode(""),
	};

	// string literals are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
