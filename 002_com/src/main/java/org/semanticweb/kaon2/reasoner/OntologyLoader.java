/*
 * Loads ontology axioms into a saturation context. It first registers inverse and functional
 * property information, then runs the axioms through several visitors that normalise them into
 * subsumption and membership entries collected in axiomCollector. Next it optionally computes a
 * frequency-based entity order, then emits the entries and finally the original individual
 * assertions to outputSink. All output happens between transaction.begin and transaction.end and
 * is grouped per source axiom by startAxiom and endAxiom. The visitors receive the loader itself
 * and read its shared fields, and ReasonerException carries checked failures out of them until
 * process rethrows the cause.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.util.InterruptFlag;

public class OntologyLoader {

    protected final InterruptFlag interruptFlag;
    protected final org.semanticweb.kaon2.saturation.Context saturation;
    protected final ConceptContext context;
    protected final InverseRegistry propertyInverses;
    protected final AxiomListener transaction;

    /**
     * Shared by axiomCollector and each PropertyCollector, so descriptions one of them records are
     * visible to the other.
     */
    protected final Set<Description> pendingDescriptions;
    protected final AxiomAccumulator axiomCollector;
    protected final DerivedRuleSink outputSink;

    protected final AllValuesRewriter ruleVisitor;
    protected final FrequencyOrder orderingMode;

    private final static String[] STRINGS;

    public OntologyLoader(InterruptFlag interruptFlag, org.semanticweb.kaon2.saturation.Context saturation, ConceptContext context, InverseRegistry inverses, FrequencyOrder orderingMode, DerivedRuleSink outputSink, AxiomListener transaction) {
        this.interruptFlag = interruptFlag;
        this.saturation = saturation;
        this.context = context;
        this.propertyInverses = inverses;

        this.pendingDescriptions = new HashSet<Description>();
        this.axiomCollector = new AxiomAccumulator(this.context, this.propertyInverses, pendingDescriptions);
        this.ruleVisitor = new AllValuesRewriter(this);
        this.orderingMode = orderingMode;
        this.outputSink = outputSink;
        this.transaction = transaction;
    }

    /**
     * Gathers every axiom into a HashSet, dropping duplicates, and checks for interruption after
     * each one; the finally block closes the cursor even when interrupted. includeClassFacts is
     * passed on as the rewriteAllValues switch of process.
     */
    public void load(Ontology ontology, boolean includeClassFacts) throws KAON2Exception, InterruptedException {
        Set<Axiom> axioms = new HashSet<Axiom>();
        Cursor c = ontology.createAxiomRequest().openCursor();
        try {
            while (c.hasNext()) {
                axioms.add((Axiom) c.next());
                interruptFlag.checkInterrupted();
            }
        } finally {
            c.close();
        }
        process(axioms, includeClassFacts);
    }

    public void process(Collection<Axiom> axioms, boolean rewriteAllValues) throws KAON2Exception {
        try {
            transaction.begin(saturation);

            // Inverse pairs must be registered before resetIfRequired and before the visitors run,
            // because they all read propertyInverses.
            registerPropertyAxioms(axioms);
            resetIfRequired(axioms);

            PropertyCollector propV = new PropertyCollector(this, pendingDescriptions, propertyInverses);

            Set<Axiom> changed = new HashSet<Axiom>();
            // changed both removes repeated axioms and records every axiom that later receives
            // rewriting and fact emission; each distinct input axiom visits PropertyCollector and
            // then the AllValuesRewriter.
            for (Axiom axiom : axioms)
                if (changed.add(axiom)) {
                    axiom.accept(propV);
                    axiom.accept(ruleVisitor);
                }

            // Axioms produced by the AllValuesRewriter go only through PropertyCollector, never
            // back through the rewriter, and only if they are not already in changed.
            if (rewriteAllValues)
                for (Axiom axiom : ruleVisitor.computeAxioms())
                    if (changed.add(axiom))
                        axiom.accept(propV);

            AxiomRewriter rewriter = new AxiomRewriter(this);
            // Flushing after each axiom keeps each axiom's entries separate within axiomCollector.
            for (Axiom axiom : changed) {
                axiom.accept(rewriter);
                axiomCollector.flushAxiom();
            }
            axiomCollector.flushAxiom();

            // Computing the order
            if (orderingMode != FrequencyOrder.NONE) {
                EntityCounter descVisitor = new EntityCounter();
                for (Object o : axiomCollector.getEntries())
                    if (o instanceof DescriptionSetPair) {
                        DescriptionSetPair setPair = (DescriptionSetPair) o;
                        for (Description d : setPair.descriptions)
                            d.accept(descVisitor);
                        if (setPair.description != null)
                            setPair.description.accept(descVisitor);
                    } else if (o instanceof DescriptionIndividualPair) {
                        DescriptionIndividualPair diPair = (DescriptionIndividualPair) o;
                        diPair.description.accept(descVisitor);
                        diPair.individual.accept(descVisitor);
                    }
                descVisitor.emitEntities(orderingMode == FrequencyOrder.MORE_FREQUENT_ARE_LARGER, saturation);
            }

            // outputting deduced rules
            Axiom prevAxiom = null;
            // Entries form a flat sequence in which an Axiom opens a group and the following pairs
            // belong to it. For [A1, p, q, A2, r] the listener gets start A1, p, q, end A1, start
            // A2, r, and the final end A2 comes after the loop. Any entry that is neither an Axiom
            // nor a set pair is cast to DescriptionIndividualPair.
            for (Object o : axiomCollector.getEntries())
                if (o instanceof Axiom) {
                    if (prevAxiom != null)
                        transaction.endAxiom(prevAxiom);
                    prevAxiom = (Axiom) o;
                    transaction.startAxiom(prevAxiom);
                } else if (o instanceof DescriptionSetPair) {
                    DescriptionSetPair subsumption = (DescriptionSetPair) o;
                    outputSink.addSubsumption(subsumption.descriptions, subsumption.description);
                } else {
                    DescriptionIndividualPair membership = (DescriptionIndividualPair) o;
                    outputSink.addMembership(membership.description, membership.individual);
                }
            // Clearing lets a later process call start from an empty collector.
            axiomCollector.clearEntries();
            if (prevAxiom != null) transaction.endAxiom(prevAxiom);

            // adding original axiom facts
            AxiomFactVisitor factV = new AxiomFactVisitor(this);
            // Assertion facts come after all derived rules; each visit opens and closes its own
            // axiom group.
            for (Axiom e : changed)
                e.accept(factV);

            transaction.end();
        } catch (ReasonerException e) {
            // Unwraps the checked exception a visitor wrapped, so callers see only KAON2Exception.
            throw (KAON2Exception) e.getCause();
        }
    }

    /**
     * Attribute code 3 pairs a property with itself as its own inverse, and code 2 collects the
     * property into functionalProperties; other codes are ignored. Each collected property that
     * still has no inverse gets a fresh named property whose URI is its own URI plus STRINGS[0].
     * That pair is registered and also reported to the sink. A property expression that is not a
     * named ObjectProperty aborts with STRINGS[1].
     */
    protected void registerPropertyAxioms(Collection<Axiom> axioms) throws KAON2Exception {

        Set<ObjectProperty> functionalProperties = new HashSet<ObjectProperty>();
        for (Axiom axiom : axioms)
            if (axiom instanceof InverseObjectProperties) {
                InverseObjectProperties inverses = (InverseObjectProperties) axiom;
                if (!(inverses.getFirst() instanceof ObjectProperty && inverses.getSecond() instanceof ObjectProperty))
                    throw new KAON2Exception(STRINGS[1]);
                propertyInverses.addInversePair((ObjectProperty) inverses.getFirst(), (ObjectProperty) inverses.getSecond());
            } else if (axiom instanceof ObjectPropertyAttribute) {
                ObjectPropertyAttribute attribute = (ObjectPropertyAttribute) axiom;
                if (!(attribute.getObjectProperty() instanceof ObjectProperty))
                    throw new KAON2Exception(STRINGS[1]);
                switch (attribute.getAttribute()) {
                    case 3:
                        propertyInverses.addInversePair((ObjectProperty) attribute.getObjectProperty(), (ObjectProperty) attribute.getObjectProperty());
                        break;
                    case 2:
                        functionalProperties.add((ObjectProperty) attribute.getObjectProperty());
                }
            }
        ObjectProperty inverseProperty;
        if (!functionalProperties.isEmpty())
            for (ObjectProperty property : functionalProperties)
                if (propertyInverses.getInverseProperty(property) == null) {
                    inverseProperty = KAON2Manager.factory().objectProperty(property.getURI() + STRINGS[0]);
                    propertyInverses.addInversePair(property, inverseProperty);
                    outputSink.addInverseProperties(property, inverseProperty);
                }
    }

    /**
     * The subsumption closure is recomputed only when PropertyAxiomVisitor reports a change, so
     * batches without relevant property axioms skip that work.
     */
    protected void resetIfRequired(Collection<Axiom> axioms) {
        PropertyAxiomVisitor queryV = new PropertyAxiomVisitor(this);
        for (Axiom axiom : axioms)
            axiom.accept(queryV);
        if (queryV.changed)
            propertyInverses.computeSubsumptionClosure();
    }

    /**
     * Passes each indexed inverse pair to the sink with its second element before its first. The
     * loop ends only through the explicit return once the iterator is exhausted, and a
     * KAON2Exception is rethrown unchecked.
     */
    public void addFactsTo(org.semanticweb.kaon2.saturation.owl.IntIndexCache cache) {
        try {
            ObjectPair inverse;
            for (Iterator it = propertyInverses.computeIndexedPairs().iterator(); true; ) {
                if (it.hasNext())
                    inverse = (ObjectPair) it.next();
                else
                    return;
                outputSink.addObjectPropertyCardinality(cache, inverse.second, inverse.first);
            }
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
    }

    static {
        // Index 0 is the URI suffix for generated inverse properties; index 1 is the message for
        // property expressions that are not named ObjectProperty instances.
        STRINGS = new String[]{decode(""), decode("")};
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(String masked) {
        // Each character is XORed with one of five masks selected by position modulo 5, then the
        // result is interned.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

}
