/*
 * A Clause subtype with a level, two EbSlotClause terms with Leaf roles, and an integer rank, and
 * it tests subsumption against other EbAtoms. Equal levels are required, a lower rank makes the
 * match proper, and the left and right term checks are combined into one result.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.MatchKind;

public final class EbAtom extends Clause {

    protected final int level;
    protected final EbSlotClause leftTerm;
    protected final Leaf leftRole;
    protected final EbSlotClause rightTerm;
    protected final Leaf rightRole;
    /**
     * Ordered, not just compared for equality. A higher rank than the other atom rules out
     * subsumption, and a lower rank makes it proper.
     */
    protected final int rank;

    public EbAtom(Clause _heads[], int _i, int _j, Argument _arguments[], int _k, int _l, int _level, EbSlotClause _leftTerm, Leaf _leftRole, EbSlotClause _rightTerm, Leaf _rightRole, int _rank, boolean _flag) {
        super(_heads, _i, _j, _arguments, _k, _l, _flag);
        level = _level;
        leftTerm = _leftTerm;
        leftRole = _leftRole;
        rightTerm = _rightTerm;
        rightRole = _rightRole;
        rank = _rank;
    }

    public int getLevel() {
        return level;
    }

    public EbSlotClause getLeftTerm() {
        return leftTerm;
    }

    public Leaf getLeftRole() {
        return leftRole;
    }

    public EbSlotClause getRightTerm() {
        return rightTerm;
    }

    public Leaf getRightRole() {
        return rightRole;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public boolean hasSameLiterals(Clause _axiom) {
        // Restricts literal equality to other EbAtoms.
        return ((_axiom instanceof EbAtom) && super.hasSameLiterals(_axiom));
    }

    /**
     * Returns UNKNOWN when both positions are non-zero or the other clause is not an EbAtom, and
     * NONE on any failed check. The supplied binding is ignored.
     */
    @Override
    public MatchKind subsumesFrom(Context _context, int _i, Clause _axiom, int _j, Binding _binding) {
        // Only comparisons where one of the positions is zero are handled.
        if (_i != 0 && _j != 0)
            return MatchKind.UNKNOWN;

        if (!(_axiom instanceof EbAtom))
            return MatchKind.UNKNOWN;

        final EbAtom axiom2 = (EbAtom) _axiom;

        // All levels must be the same.
        if (level != axiom2.level)
            return MatchKind.NONE;

        // Assume that the current two facts are non-proper instances of each other.
        MatchKind result = MatchKind.NON_PROPER;

        // Compare the ranks.
        if (rank > axiom2.rank)
            return MatchKind.NONE;
        else if (rank < axiom2.rank)
            result = MatchKind.PROPER;

        // Compare the left terms.
        final MatchKind t1 = leftTerm.subsumesFrom(_context, 0, axiom2.leftTerm, 0, Binding.EMPTY);
        // Term checks use Binding.EMPTY, so each side is matched on its own.
        if (t1 == MatchKind.PROPER)
            result = MatchKind.PROPER;
        else if (t1 != MatchKind.NON_PROPER)
            return MatchKind.NONE;

        // Compare the right terms.
        final MatchKind t2 = rightTerm.subsumesFrom(_context, 0, axiom2.rightTerm, 0, Binding.EMPTY);
        if (t2 == MatchKind.PROPER)
            result = MatchKind.PROPER;
        else if (t2 != MatchKind.NON_PROPER)
            return MatchKind.NONE;

        // Example: rank 2 against rank 3 with both terms NON_PROPER gives PROPER. Rank 3 against
        // rank 2 gives NONE without comparing the terms.
        return result;
    }
}
