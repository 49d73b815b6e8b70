package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Collects the clausal form of the axioms being loaded. For each axiom the axiom itself is listed, followed by
 * the subsumptions (a {@link DescriptionSetPair} of body classes and a head description, or a null head for none)
 * and the memberships (a {@link DescriptionIndividualPair}) it gives. A description that must hold for every
 * object is split at its conjunctions and disjunctions; negated classes go into the body. Complex descriptions
 * nested in a restriction, complex assertions and the descriptions shared by several axioms are replaced by the
 * classes the concept context gives for them; the axioms defining those classes are added when the axiom is flushed.
 */
public class AxiomAccumulator {

    protected final ConceptContext context;
    protected final InverseRegistry inverses;
    protected final Set<Description> sharedDescriptions;
    /**
     * The entries mix axioms and pairs. Each axiom is followed by the pairs derived from it, up to
     * the next axiom.
     */
    protected final List<Object> entries;

    public AxiomAccumulator(ConceptContext context,InverseRegistry inverses,Set<Description> sharedDescriptions) {
        this.context=context;
        this.inverses=inverses;
        this.sharedDescriptions=sharedDescriptions;
        this.entries=new ArrayList<Object>();
    }

    /**
     * Starts the entries of the given axiom.
     */
    public void registerAxiom(Axiom axiom) {
        entries.add(axiom);
    }

    /**
     * Adds the membership of the individual in the description.
     */
    public void addAssertion(Description description,Individual individual) throws KAON2Exception {
        // Converting to NNF and simplifying first lets isLiteral see the normal form. A complex
        // description is replaced by the class standing for it.
        description=description.getNNF().getSimplified();
        if (!isLiteral(description))
            description=context.getPositiveClass(description);
        entries.add(new DescriptionIndividualPair(description,individual));
    }

    /**
     * Adds the axiom saying that every object is in the given description (in NNF).
     */
    public void addAxiomDescription(Description description) throws KAON2Exception {
        addDescription(description,true);
    }

    /**
     * Adds the axiom for the description; the shared descriptions are named only when nameShared is set (not in
     * the axioms defining their own classes).
     */
    protected void addDescription(Description description,boolean nameShared) throws KAON2Exception {
        // A conjunction that must hold everywhere splits into one axiom per conjunct.
        if (description instanceof ObjectAnd) {
            for (Description conjunct : ((ObjectAnd)description).getDescriptions())
                addDescription(conjunct,nameShared);
            return;
        }
        List<Description> disjuncts=new ArrayList<Description>();
        collectDisjuncts(description,disjuncts);
        Set<Description> body=new HashSet<Description>();
        List<Description> head=new ArrayList<Description>();
        for (int index=0;index<disjuncts.size();index++) {
            Description disjunct=disjuncts.get(index);
            // For example, A or (B and C) becomes A or B, and A or C. The recursive calls handle
            // any further conjunctions, so this call stops.
            if (disjunct instanceof ObjectAnd) {
                // distributes the disjunction over the conjunction
                for (Description conjunct : ((ObjectAnd)disjunct).getDescriptions()) {
                    List<Description> distributed=new ArrayList<Description>(disjuncts);
                    distributed.set(index,conjunct);
                    addDescription(KAON2Manager.factory().objectOr(distributed),nameShared);
                }
                return;
            }
        }
        for (Description disjunct : disjuncts) {
            // A Thing disjunct makes the axiom always true, so no entry is added.
            if (KAON2Manager.factory().thing().equals(disjunct))
                return;
            // A Nothing disjunct adds nothing to the disjunction. If every disjunct is Nothing,
            // the entry has an empty body and a null head.
            if (KAON2Manager.factory().nothing().equals(disjunct))
                continue;
            if (nameShared && !isLiteral(disjunct) && sharedDescriptions.contains(disjunct))
                disjunct=context.getNegatedClass(disjunct);
            // not A or H is read as A implies H, so A goes into the body.
            if (disjunct instanceof ObjectNot && ((ObjectNot)disjunct).getDescription() instanceof OWLClass)
                body.add(((ObjectNot)disjunct).getDescription());
            else
                head.add(nameFillers(disjunct));
        }
        // A null head means the body classes must never hold together. For example, not A or not B
        // gives body {A,B} and no head.
        Description headDescription=null;
        if (head.size()==1)
            headDescription=head.get(0);
        else if (head.size()>1)
            headDescription=KAON2Manager.factory().objectOr(head);
        entries.add(new DescriptionSetPair(headDescription,body));
    }

    /**
     * Adds the axioms defining the classes introduced so far. A pending state is a description the concept context
     * stands for by a class, or by the complement of a class when the description has no positive literal (which
     * keeps the clauses Horn): what stands for it implies the description.
     */
    public void flushAxiom() throws KAON2Exception {
        // Defining axioms can create new pending classes themselves, so the loop runs until both
        // queues are empty. Pending axioms are handled before pending states.
        while (context.hasPendingAxioms() || context.hasPendingStates())
            if (context.hasPendingAxioms())
                addDescription(context.nextPendingAxiom().getNNF().getSimplified(),false);
            else {
                Description description=context.nextPendingState();
                // This builds complement(X) or D, that is, X implies D, where X is what the
                // context gives for D. Shared descriptions are not named here, so D is not
                // replaced by its own class.
                addDescription(KAON2Manager.factory().objectOr(context.getNegatedClass(description).getComplementNNF(),description).getNNF().getSimplified(),false);
            }
    }

    public List<Object> getEntries() {
        return entries;
    }

    public void clearEntries() {
        entries.clear();
    }

    /**
     * Nested disjunctions are flattened: A or (B or C) gives [A, B, C].
     */
    protected void collectDisjuncts(Description description,List<Description> disjuncts) {
        if (description instanceof ObjectOr)
            for (Description disjunct : ((ObjectOr)description).getDescriptions())
                collectDisjuncts(disjunct,disjuncts);
        else
            disjuncts.add(description);
    }

    /**
     * Replaces the complex description in a restriction by a class: a positive one, or for a maximum
     * cardinality (where the description occurs negatively) a negative one.
     */
    protected Description nameFillers(Description description) {
        if (description instanceof ObjectAll) {
            ObjectAll all=(ObjectAll)description;
            return KAON2Manager.factory().objectAll(property(all.getObjectProperty()),positive(all.getDescription()));
        }
        else if (description instanceof ObjectSome) {
            ObjectSome some=(ObjectSome)description;
            return KAON2Manager.factory().objectSome(property(some.getObjectProperty()),positive(some.getDescription()));
        }
        else if (description instanceof ObjectCardinality) {
            ObjectCardinality cardinality=(ObjectCardinality)description;
            Description filler=cardinality.getDescription();
            // A filler that is already a literal is kept as it is.
            if (!isLiteral(filler))
                filler=cardinality.isMaximumCardinality() ? context.getNegativeClass(filler) : context.getPositiveClass(filler);
            return KAON2Manager.factory().objectCardinality(cardinality.getCardinalityType(),cardinality.getCardinality(),property(cardinality.getObjectProperty()),filler);
        }
        return description;
    }

    protected Description positive(Description description) {
        return isLiteral(description) ? description : context.getPositiveClass(description);
    }

    /**
     * Replaces an inverse property by the named inverse registered for it, if there is one.
     */
    protected ObjectPropertyExpression property(ObjectPropertyExpression property) {
        // Only the inverse of a named property is replaced. If no inverse is registered, the
        // expression is returned unchanged.
        if (property instanceof InverseObjectProperty && ((InverseObjectProperty)property).getObjectProperty() instanceof ObjectProperty) {
            ObjectProperty inverse=inverses.getInverseProperty((ObjectProperty)((InverseObjectProperty)property).getObjectProperty());
            if (inverse!=null)
                return inverse;
        }
        return property;
    }

    protected static boolean isLiteral(Description description) {
        return description instanceof OWLClass || (description instanceof ObjectNot && ((ObjectNot)description).getDescription() instanceof OWLClass);
    }
}
