/*
 * Represents a variable term, identified by its index and compared only by reference. It has no
 * children, is always bindable, and passes -1 as its symbol id and depth. It prints as X followed
 * by its index, while toString gives only the index.
 */
package org.semanticweb.kaon2.saturation;

public class Leaf extends Position {

	protected final int index;

	public Leaf(Candidate symbol, int index) {
		// Bindable true, so matchTerm accepts a leaf as a term that a variable pattern may bind
		// to.
		super(symbol, true, -1, -1);
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

    @Override
    public int getArity() {
        return 0;
    }

    @Override
    public Position getChild(int n) {
        // Leaves have arity 0, so callers that check getArity never reach this.
        throw new ArrayIndexOutOfBoundsException(ERROR_MESSAGE);
    }

    @Override
    public boolean matches(Position other) {
		// Reference identity: two leaves with the same index are still distinct unless they are
		// one object.
		return this == other;
	}

	@Override
	public void appendTo(StringBuffer buffer, boolean parenthesize) {
		buffer.append('X');
		buffer.append(index);
	}

	@Override
	public void appendTo(StringBuffer buffer, boolean parenthesize, Context context) {
		appendTo(buffer, parenthesize);
	}

    @Override
    public String toStringWith(Context context) {
		return toString();
	}

	@Override
	public String toString() {
		return "" + index;
	}

	private static final String ERROR_MESSAGE = decode("");

	// string literals are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
