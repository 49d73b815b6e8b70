/*
 * A ClassAtom used as a term of an EbAtom, with a settable link back to its EbAtom.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;

public final class EbSlotClause extends ClassAtom {

    /**
     * Null until setEbNode is called, and it can be reassigned.
     */
    protected EbAtom ebNode;

    public EbSlotClause(Argument arguments[], int i, int j) {
        super(heads, 0, 0, arguments, i, j, false);
    }

    public void setEbNode(EbAtom _ebNode) {
        ebNode = _ebNode;
    }

    public EbAtom getEbNode() {
        return ebNode;
    }
}
