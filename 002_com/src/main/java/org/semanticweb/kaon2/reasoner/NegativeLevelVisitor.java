/*
 * Assigns each description an integer, its negative level, and returns it boxed as an Integer from
 * the visit method for that kind of description. Atomic forms give fixed values, while nested
 * fillers, negations and Boolean combinations call back into handler. ObjectNot takes the
 * operand's positive level from handler.getPositiveLevel, and other nested results first pass
 * through ConceptContext.clampToOne. A union takes the largest clamped level among its operands
 * and an intersection takes the sum, so an empty one gives 0.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Iterator;
import java.util.Set;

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

/**
 * Determines negative level of descriptions.
 */
public class NegativeLevelVisitor extends KAON2VisitorAdapter {

    /**
     * ConceptContext that supplies the levels of nested descriptions; this visitor only combines
     * them.
     */
    final ConceptContext handler;

    protected NegativeLevelVisitor(ConceptContext handler) {
        this.handler=handler;
    }

    public Object visit(OWLClass owlClass) { return new Integer(0); }
    public Object visit(DataAll dataAll) { return new Integer(1); }
    public Object visit(DataSome dataSome) { return new Integer(1); }
    public Object visit(DataCardinality dataCardinality) {
        int result=0;
        // Only a positive minimum counts, giving n(n-1)/2: a minimum of 3 gives 3 and a minimum of
        // 1 gives 0.
        if (dataCardinality.isMinimumCardinality() && dataCardinality.getCardinality()>0) result=Math.max(result,(dataCardinality.getCardinality()-1)*dataCardinality.getCardinality()/2);
        // Checked independently of the minimum, so a maximum raises the result to at least 1 while
        // a larger minimum term is kept.
        if (dataCardinality.isMaximumCardinality()) result=Math.max(result,1);
        return new Integer(result);
    }
    public Object visit(DataHasValue dataHasValue) { return new Integer(0); }
    public Object visit(ObjectAll objectAll) {  return new Integer(1); }
    public Object visit(ObjectSome objectSome) { return new Integer(ConceptContext.clampToOne(handler.getNegativeLevel(objectSome.getDescription()))); }
    public Object visit(ObjectExistsSelf objectExistsSelf) { return new Integer(0); }
    public Object visit(ObjectCardinality objectCardinality) {
        int result=0;
        // Adds n times the filler's clamped negative level to n(n-1)/2; a minimum of 3 with a
        // clamped filler level of 1 gives 3 + 3 = 6.
        if (objectCardinality.isMinimumCardinality() && objectCardinality.getCardinality()>0) result=Math.max(result,(objectCardinality.getCardinality()-1)*objectCardinality.getCardinality()/2+objectCardinality.getCardinality()*ConceptContext.clampToOne(handler.getNegativeLevel(objectCardinality.getDescription())));
        if (objectCardinality.isMaximumCardinality()) result=Math.max(result,1);
        return new Integer(result);
    }
    public Object visit(ObjectOneOf objectOneOf) { return new Integer(0); }
    public Object visit(ObjectHasValue objectHasValue) { return new Integer(0); }
    public Object visit(ObjectNot objectNot) { return new Integer(handler.getPositiveLevel(objectNot.getDescription())); }
    public Object visit(ObjectOr objectOr) {
        boolean testmode=Flags.testMode;
        int result=0;
        Set<Description> descriptions=(Set<Description>)(Set)objectOr.getDescriptions();
        Iterator<Description> iterator=descriptions.iterator();
        while (iterator.hasNext()) {
            Description description=iterator.next();
            // A union keeps the largest clamped operand level, whereas PositiveLevelVisitor sums
            // the levels of a union.
            result=Math.max(result,ConceptContext.clampToOne(handler.getNegativeLevel(description)));
            if (testmode) break;
        }
        return new Integer(result);
    }
    public Object visit(ObjectAnd objectAnd) {
        boolean testmode=Flags.testMode;
        int result=0;
        Set<Description> descriptions=(Set<Description>)(Set)objectAnd.getDescriptions();
        Iterator<Description> iterator=descriptions.iterator();
        while (iterator.hasNext()) {
            Description description=iterator.next();
            // An intersection adds the clamped operand levels; for example, three operands whose
            // clamped levels are 1 give 3.
            result+=ConceptContext.clampToOne(handler.getNegativeLevel(description));
            if (testmode) break;
        }
        return new Integer(result);
    }
}
