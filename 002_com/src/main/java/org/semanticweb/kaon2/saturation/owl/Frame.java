/*
 * Holds one level of the saturator's search stack: the clause matched, its two bindings, the
 * literal it resolves and the argument side joined.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;

public class Frame {
    public Clause rule;
    public Binding leftSubst;
    public Binding rightSubst;
    public int atomIndex;
    public int side;

    protected Frame() {
    }

    /**
     * Leaves atomIndex and side as they are, because callers set them again before each index
     * match.
     */
    public void clear() {
        rule = null;
        rightSubst = null;
        leftSubst = null;
    }
}
