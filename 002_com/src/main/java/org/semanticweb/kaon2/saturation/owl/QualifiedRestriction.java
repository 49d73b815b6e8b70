/*
 * Describes a role restriction by a kind, two descriptive objects and two role numbers, and builds
 * role terms around a given position. Kind 1 wraps a position in a single role term. Any other
 * kind nests the first role around the second. Equality and hashing use only the kind and the two
 * roles, and the two objects are used only in toString.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;

public class QualifiedRestriction {

    protected final int kind;
    /**
     * Ignored by equals and hashCode, so restrictions that differ only here are equal. toString
     * calls its toString, which throws NullPointerException when it is null.
     */
    protected final Object left;
    protected final Object right;
    protected final int firstRole;
    protected final int secondRole;
    /**
     * Built once when the class loads and used as the prefix and suffix in toString.
     */
    private static final String[] LABELS;

    static {
        final String[] labels = new String[2];
        labels[0] = decode("");
        labels[1] = decode("");
        LABELS = labels;
    }

    // Each character is XOR-ed with a key that repeats every five characters.
    private static String decode(String _encoded) {
        final char[] chars = _encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    public QualifiedRestriction(int _kind, Object _left, Object _right, int _firstRole, int _secondRole) {
        kind = _kind;
        left = _left;
        right = _right;
        firstRole = _firstRole;
        secondRole = _secondRole;
    }

    public int getFirstRole() {
        return firstRole;
    }

    public int getSecondRole() {
        return secondRole;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Kind 1 gives firstRole(kb). Any other kind gives firstRole(secondRole(kb)), with the inner
     * term built first.
     */
    public Position applyFull(Context _context, Position _kb) {
        if (kind == 1)
            return _context.makeTerm(true, firstRole, _kb);
        else
            return _context.makeTerm(true, firstRole, _context.makeTerm(true, secondRole, _kb));
    }

    /**
     * Kind 1 wraps kb in secondRole. Other kinds return kb unchanged, with no new term.
     */
    public Position applySecond(Context _context, Position _kb) {
        if (kind == 1)
            return _context.makeTerm(true, secondRole, _kb);
        else
            return _kb;
    }

    @Override
    public String toString() {
        return LABELS[0] + kind + "<" + left.toString() + "," + right.toString() + LABELS[1];
    }

    @Override
    public boolean equals(Object _obj) {
        if (this == _obj) {
            return true;
        } else if (!(_obj instanceof QualifiedRestriction)) {
            return false;
        } else {
            final QualifiedRestriction restr = (QualifiedRestriction) _obj;
            // Left and right are not compared, which keeps equals consistent with hashCode.
            return (kind == restr.kind && firstRole == restr.firstRole && secondRole == restr.secondRole);
        }
    }

    @Override
    public int hashCode() {
        // A plain sum, so different role pairs with the same total, such as (1,4) and (2,3), share
        // a hash bucket while still being unequal.
        return kind + firstRole + secondRole;
    }
}
