package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.FactIndex;
import org.semanticweb.kaon2.saturation.Position;

/**
 * <p>
 * A singleton that chooses at most one literal of a clause to branch on.
 * </p>
 */
public class BranchChooser implements FactIndex {

	public static final FactIndex DEFAULT=new BranchChooser();

	protected BranchChooser() { }

	public void process(final Clause axiom,final BranchSet branches) {
		branches.clear();
		final int count=axiom.getLiteralCount();

		// Only non-empty ClassAtom and PlainClause axioms get a branch; for any other axiom the
		// cleared set stays empty.
		if(count>0&&(axiom instanceof ClassAtom||axiom instanceof PlainClause)) {
			Argument literal;
			literal=axiom.getLiteral(0);
			final int prio0=priority(literal);
			int chosenBranch=-1;
			int bestSymbol=-1;
			if(literal.isConstantRight()) {
				bestSymbol=literal.getLeftTerm().getSymbolId();
				if(!literal.isPositive())
					chosenBranch=0;
			}
			for(int i=0;i<count;++i) {
				literal=axiom.getLiteral(i);
				// Stop at literals with a lower priority than the first one
				if(priority(literal)<prio0)
					break;
				if(!literal.isPositive()) {
					// Negative literal
					final Position atom=literal.getLeftTerm();
					// Constant-right literals compete by symbol id; others are taken at once if bindable
					if(literal.isConstantRight()) {
						final int symbol=atom.getSymbolId();
						// The strict comparison keeps the earlier literal when ids are equal.
						if(symbol>bestSymbol) {
							bestSymbol=symbol;
							chosenBranch=i;
						}
					}
					else if(atom.isBindable()) {
						branches.add(i);
						return;
					}
				}
			}
			if(chosenBranch!=-1)
				branches.add(chosenBranch);
		}
	}

	// Get the priority of this literal
	protected final int priority(final Argument literal) {
		// Constant-right literals are ranked by their left term's first child, so that term needs
		// an arity of at least 1.
		if(literal.isConstantRight())
			return literal.getLeftTerm().getChild(0).getSymbolRank();
		else
			return literal.getLeftTerm().getSymbolRank();
	}

}
