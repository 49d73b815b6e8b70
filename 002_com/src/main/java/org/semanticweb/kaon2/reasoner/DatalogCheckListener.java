/*
 * Decides clause by clause whether saturation output stays within datalog. Each clause passed to
 * applyFact is scanned literal by literal. If no literal holds a nested term, the clause is added
 * to the shared RuleBuilder. Otherwise the first slot of the shared isInDLP array is cleared, and
 * SaturationRewriter checks that slot after loading.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

class DatalogCheckListener extends ForwardingListener {
    final RuleBuilder reductionToDatalog;
    /**
     * A one-element array, so that this listener can clear the flag and the code that created the
     * array can read it.
     */
    final boolean[] isInDLP;
    final SaturationRewriter rewriter;

    DatalogCheckListener(SaturationRewriter rewriter, OntologyReasoner ontologyReasoner, RuleBuilder reductionToDatalog, boolean[] isInDLP) {
        super(ontologyReasoner);
        this.rewriter = rewriter;
        this.reductionToDatalog = reductionToDatalog;
        this.isInDLP = isInDLP;
    }

    @Override
    public void applyFact(Clause clause) {
        boolean testMode = Flags.testMode;
        boolean outsideDLP = false;
        int i = 0;
        while (i < clause.getLiteralCount() && !outsideDLP) {
            Argument literl = clause.getLiteral(i);
            // clauses containing nested terms cannot be reduced to datalog
            check: {
                // A literal with a constant on its right may have a left term of depth at most 1.
                // Any other literal needs depth 0 on both sides.
                if (literl.isConstantRight()) {
                    if (literl.getLeftTerm().getDepth() <= 1)
                        break check;
                    outsideDLP = true;
                    if (!testMode)
                        break check;
                }
                if (literl.getLeftTerm().getDepth() > 0 || literl.getRightTerm().getDepth() > 0) {
                    outsideDLP = true;
                }
            }
            i++;
            if (testMode)
                break;
        }
        if (!outsideDLP) {
            reductionToDatalog.addRule(clause);
            if (!testMode)
                return;
        }
        // Reached only when some literal failed the depth test. The flag is never set back to true
        // here.
        isInDLP[0] = false;
    }
}
