/*
 * Walks a description tree and returns true only if every visited node has a negative level of at
 * most one in the shared ConceptContext. Each visit first checks the node's own level and returns
 * false if that fails. The fillers of all, some, and, or and positive minimum cardinality are then
 * checked by this same visitor, while the filler of a negation or of a maximum cardinality goes to
 * the context's satisfiabilityVisitor instead. Results of nested accept calls are cast to Boolean,
 * so every visitor reached must return one.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/** A visitor that checks that a description and the relevant subdescriptions
  * have a negative level of at most one.
  */
public class PrimaryComplexityChecker extends KAON2VisitorAdapter {
    /**
     * Supplies the level lookups and the satisfiability visitor; this checker only reads it.
     */
    final ConceptContext context;

    protected PrimaryComplexityChecker(ConceptContext context) {
        this.context=context;
    }

    public Object visit(OWLClass owlc) {
        return context.getNegativeLevel(owlc)<=1;
    }

    public Object visit(DataAll all) {
        return context.getNegativeLevel(all)<=1;
    }

    public Object visit(DataSome some) {
        return context.getNegativeLevel(some)<=1;
    }

    public Object visit(DataCardinality cardinality) {
        return context.getNegativeLevel(cardinality)<=1;
    }

    public Object visit(DataHasValue value) {
        return context.getNegativeLevel(value)<=1;
    }

    public Object visit(ObjectAll all) {
        return context.getNegativeLevel(all)<=1 && (Boolean)all.getDescription().accept(this);
    }

    public Object visit(ObjectSome some) {
        return context.getNegativeLevel(some)<=1 && (Boolean)some.getDescription().accept(this);
    }

    public Object visit(ObjectExistsSelf self) {
        return context.getNegativeLevel(self)<=1;
    }

    public Object visit(ObjectCardinality cardinality) {
        // Example: a minimum cardinality of 0 skips the filler check, and a minimum of 2 checks
        // the filler with this visitor. Only when the restriction is also a maximum one must the
        // filler pass satisfiabilityVisitor.
        if (context.getNegativeLevel(cardinality)>1) return false;
        if (cardinality.isMinimumCardinality() && cardinality.getCardinality()>0) {
            if (!(Boolean)cardinality.getDescription().accept(this)) return false;
        }
        return !cardinality.isMaximumCardinality() || (Boolean)cardinality.getDescription().accept(context.satisfiabilityVisitor);
    }

    public Object visit(ObjectOneOf of) {
        return context.getNegativeLevel(of)<=1;
    }

    public Object visit(ObjectHasValue value) {
        return context.getNegativeLevel(value)<=1;
    }

    /**
     * The negated description is not checked by this visitor's level rule, only by
     * satisfiabilityVisitor.
     */
    public Object visit(ObjectNot not) {
        return context.getNegativeLevel(not)<=1 && (Boolean)not.getDescription().accept(context.satisfiabilityVisitor);
    }

    
    public Object visit(ObjectOr or) {
        // The node's own level is tested before any disjunct, and the first disjunct that fails
        // ends the loop with false.
        if (context.getNegativeLevel(or)>1) return false;
        for (Description d : or.getDescriptions()) {
            if ((Boolean)d.accept(this)!=true) return false;
            if (Flags.breakLoops) break;
        }
        return true;
    }

    public Object visit(ObjectAnd and) {
        if (context.getNegativeLevel(and)>1) return false;
        for (Description d : and.getDescriptions()) {
            if ((Boolean)d.accept(this)!=true) return false;
            if (Flags.breakLoops) break;
        }
        return true;
    }
}
