/*
 * Represents one literal as a polarity flag with a left and a right term, and answers the tests
 * that clause subsumption and eligibility checks make on it. Two literals compare either by symbol
 * identity of their terms (isSameAs) or by term matching (isVariantOf). A right term that is
 * Context.CONSTANT is printed as a bare left term, optionally negated. Output goes through a
 * StringBuffer, either plain or with a Context passed down to the terms.
 */
package org.semanticweb.kaon2.saturation;

import java.util.Collections;
import java.util.List;

public class Argument {

    public static final List<Argument> EMPTY_LIST = Collections.emptyList();

	/**
	 * Final fields, so a literal never changes after construction; clauses replace a literal
	 * through Clause.setLiteral rather than editing it.
	 */
	protected final boolean positive;
    protected final Position leftTerm;
    protected final Position rightTerm;

    public Argument(boolean positive, Position leftTerm, Position rightTerm) {
		this.positive = positive;
		this.leftTerm = leftTerm;
		this.rightTerm = rightTerm;
	}

    public final boolean isPositive() {
        return positive;
    }

    public final Position getLeftTerm() {
        return leftTerm;
    }

    public final Position getRightTerm() {
        return rightTerm;
    }

    /**
     * Compares by reference, so only the exact Context.CONSTANT object counts, not an equal term.
     */
    public final boolean isConstantRight() {
		return rightTerm == Context.CONSTANT;
	}

    /**
     * Tells whether the left term is a unary term over a compound term.
     */
    public final boolean isNested() {
        return leftTerm.getArity() == 1 && !leftTerm.getChild(0).isVariable() && leftTerm.getChild(0).getArity() > 0;
    }

    /**
     * A positive literal is maximal when both sides carry the same symbol object; a negative one
     * needs a bindable left term that Match.ORDER ranks strictly larger than the right term.
     */
    public final boolean isMaximal() {
		if (positive) {
			return leftTerm.hasSameSymbol(rightTerm);
		}
		else
			return leftTerm.isBindable() && Match.ORDER.compare(leftTerm, rightTerm) == ComparisonResult.STRICTLY_LARGER;
	}

    /**
     * Symbol identity only: children of the terms are not compared, so two literals over different
     * subterms can still count as the same.
     */
    public final boolean isSameAs(Argument other) {
        return positive == other.positive &&
                leftTerm.hasSameSymbol(other.leftTerm) &&
                rightTerm.hasSameSymbol(other.rightTerm);
    }

    /**
     * Unlike isSameAs, this delegates to Position.matches, which for a Leaf is reference identity.
     */
    public final boolean isVariantOf(Argument other) {
        return positive == other.positive &&
                leftTerm.matches(other.leftTerm) &&
                rightTerm.matches(other.rightTerm);
    }

    /**
     * When the right side is the constant, the literal prints as just its left term, with a
     * leading ! if negative; otherwise left, separator or =, then right.
     */
    public void appendTo(StringBuffer buffer) {
		if (isConstantRight()) {
			if (!isPositive())
				buffer.append("!");
			leftTerm.appendTo(buffer, false);
			if (!Clause.debug)
				return;
		}
		leftTerm.appendTo(buffer, false);
		if (isPositive()) {
			buffer.append('=');
			if (Clause.debug)
			    buffer.append(SEPARATOR);
		}
		else
			buffer.append(SEPARATOR);
		rightTerm.appendTo(buffer, false);
	}
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		appendTo(buffer);
		return buffer.toString();
	}

    /**
     * Same layout as the plain appendTo, but each term receives the context for its own printing.
     */
    public void appendTo(StringBuffer buffer, Context context) {
		if (isConstantRight()) {
			if (!isPositive())
				buffer.append("!");
			leftTerm.appendTo(buffer, false, context);
			if (!Clause.debug)
				return;
		}
		leftTerm.appendTo(buffer, false, context);
		if (isPositive()) {
			buffer.append('=');
            if (Clause.debug)
                buffer.append(SEPARATOR);
        }
		else
			buffer.append(SEPARATOR);
		rightTerm.appendTo(buffer, false, context);
	}
	public String toStringWith(Context context) {
		StringBuffer buffer = new StringBuffer();
		appendTo(buffer, context);
		return buffer.toString();
	}

    private static final String SEPARATOR = decode("");

	// string literals are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key repeats every five characters, picked by the character index modulo 5;
			// the result is interned.
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
