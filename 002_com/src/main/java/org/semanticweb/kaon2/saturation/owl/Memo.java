package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Position;

/**
 * Remembers the literals of the premises taking part in one inference, to tell whether a conclusion holds only
 * literals taken over from them.
 */
public class Memo {

    /**
     * Literals are kept in the order they were remembered, and duplicates are kept.
     */
    protected final List<Argument> literals = new ArrayList<Argument>();

    /**
     * Forgets the literals remembered so far.
     */
    public void clear() {
        literals.clear();
    }

    /**
     * Remembers a literal of a premise.
     */
    public void remember(Argument literal) {
        literals.add(literal);
    }

    /**
     * Tells whether each literal of the conclusion is a variant of a remembered literal and no remembered literal
     * has a function term: then the rules of the premises give the conclusion as well.
     */
    public boolean coversConclusion(List<Argument> conclusion) {
        // One remembered literal with a function term rejects every conclusion, even an empty one.
        // Otherwise an empty conclusion is always covered.
        for (int i = 0; i < literals.size(); i++)
            if (hasFunctionTerm(literals.get(i)))
                return false;
        for (int i = 0; i < conclusion.size(); i++) {
            boolean found = false;
            for (int j = 0; !found && j < literals.size(); j++)
                found = literals.get(j).isVariantOf(conclusion.get(i));
            if (!found)
                return false;
        }
        return true;
    }

    protected static boolean hasFunctionTerm(Argument literal) {
        // With a constant on the right, only nested arguments count: a left term f(x) passes, but
        // f(g(x)) does not. Otherwise any argument on either side counts.
        Position left = literal.getLeftTerm();
        if (literal.isConstantRight()) {
            for (int i = 0; i < left.getArity(); i++)
                if (left.getChild(i).getArity() > 0)
                    return true;
            return false;
        }
        return left.getArity() > 0 || literal.getRightTerm().getArity() > 0;
    }

}
