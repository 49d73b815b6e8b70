/*
 * Translates property axioms into updates of the ontology loader's state. Each accepted axiom is
 * bracketed by transaction.startAxiom and endAxiom, reported to outputSink, and recorded as
 * subsumptions or inverse links in propertyInverses through the three unify helpers. Unsupported
 * shapes, such as unnamed property expressions, several sub-properties or disjointness axioms,
 * throw ReasonerException wrapping a KAON2Exception, since the visit methods declare no checked
 * exceptions. The changed field is set whenever an axiom actually updates the loader; ignored
 * attributes leave it untouched.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

public class PropertyAxiomVisitor extends KAON2VisitorAdapter {

    /**
     * The ontology loader this visitor works for.
     */
    final OntologyLoader ontologyLoader;

    /**
     * Set once a property axiom has been processed.
     */
    protected boolean changed;

    /**
     * Constructs a new visitor for property axioms.
     * 
     * @param ontologyLoader The ontology loader this visitor works for.
     */
    protected PropertyAxiomVisitor(OntologyLoader ontologyLoader) {
        super();
        this.ontologyLoader = ontologyLoader;
    }

    /**
     * The size check comes before get(0), so an axiom with no sub-properties fails with
     * messages[1] instead of an index error.
     */
    @Override
    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        if (subObjectPropertyOf.getSubObjectProperties().size() != 1)
            throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[1]));
        ObjectPropertyExpression subProperty = subObjectPropertyOf.getSubObjectProperties().get(0);
        // Both sides must be named properties; any other expression falls through to the
        // messages[0] exception without starting a transaction.
        if ((subProperty instanceof ObjectProperty) && (subObjectPropertyOf.getSuperObjectProperty() instanceof ObjectProperty)) {
            this.ontologyLoader.transaction.startAxiom(subObjectPropertyOf);
            // Besides the direct subsumption, unifyInverseObjectProperties also records that the
            // inverse of the sub-property is subsumed by the inverse of the super-property.
            this.unifyInverseObjectProperties((ObjectProperty)subProperty, (ObjectProperty)subObjectPropertyOf.getSuperObjectProperty());
            this.ontologyLoader.transaction.endAxiom(subObjectPropertyOf);
            this.changed = true;
            return null;
        }
        throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[0]));
    }

    @Override
    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        this.ontologyLoader.transaction.startAxiom(subDataPropertyOf);
        // The casts assume named data properties; any other expression fails with
        // ClassCastException after startAxiom has already run.
        this.unifyDataProperties((DataProperty)subDataPropertyOf.getSubDataProperty(), (DataProperty)subDataPropertyOf.getSuperDataProperty());
        this.ontologyLoader.transaction.endAxiom(subDataPropertyOf);
        this.changed = true;
        return null;
    }

    @Override
    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        this.ontologyLoader.transaction.startAxiom(equivalentObjectProperties);
        ObjectProperty[] properties = new ObjectProperty[equivalentObjectProperties.getObjectProperties().size()];
        // Copying into a typed array throws ArrayStoreException if an element is not a named
        // ObjectProperty.
        equivalentObjectProperties.getObjectProperties().toArray(properties);
        for (int i = 0; i < properties.length - 1; ++i) {
            ObjectProperty property = properties[i];
            ObjectProperty nextProperty = properties[i + 1];
            // Each consecutive pair is unified in both directions, which makes the two properties
            // equivalent; with fewer than two properties the loop body never runs, but the
            // transaction still opens and closes and changed is set.
            this.unifyInverseObjectProperties(property, nextProperty);
            this.unifyInverseObjectProperties(nextProperty, property);
            if (Flags.enabled)
                break;
        }
        this.ontologyLoader.transaction.endAxiom(equivalentObjectProperties);
        this.changed = true;
        return null;
    }

    @Override
    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        this.ontologyLoader.transaction.startAxiom(equivalentDataProperties);
        DataProperty[] entities = new DataProperty[equivalentDataProperties.getDataProperties().size()];
        equivalentDataProperties.getDataProperties().toArray(entities);
        for (int i = 0; i < entities.length - 1; ++i) {
            DataProperty property = entities[i];
            DataProperty nextProperty = entities[i + 1];
            // As for object properties, subsumption is recorded both ways for the pair, making the
            // two data properties equivalent.
            this.unifyDataProperties(property, nextProperty);
            this.unifyDataProperties(nextProperty, property);
            if (Flags.enabled)
                break;
        }
        this.ontologyLoader.transaction.endAxiom(equivalentDataProperties);
        this.changed = true;
        return null;
    }

    @Override
    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        // Disjointness is not supported: both property kinds are rejected with their own message
        // index before any transaction starts.
        throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[3]));
    }

    @Override
    public Object visit(DisjointDataProperties disjointDataProperties) {
        throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[2]));
    }

    @Override
    public Object visit(InverseObjectProperties inverseObjectProperties) {
        if ((inverseObjectProperties.getFirst() instanceof ObjectProperty) && (inverseObjectProperties.getSecond() instanceof ObjectProperty)) {
            this.ontologyLoader.transaction.startAxiom(inverseObjectProperties);
            // The changed flag is not set here directly; unifyObjectProperties sets it when it
            // succeeds.
            this.unifyObjectProperties((ObjectProperty)inverseObjectProperties.getFirst(), (ObjectProperty)inverseObjectProperties.getSecond());
            this.ontologyLoader.transaction.endAxiom(inverseObjectProperties);
            return null;
        }
        throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[0]));
    }

    @Override
    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        if (!(objectPropertyAttribute.getObjectProperty() instanceof ObjectProperty))
            throw new ReasonerException(new KAON2Exception(PropertyAxiomVisitor.messages[0]));
        // Attribute 3 is handled by unifying the property with itself as its inverse; attribute 4
        // goes on to register the property as closed; every other attribute is ignored and returns
        // without a transaction.
        switch (objectPropertyAttribute.getAttribute()) {

            case 3:
                // the property is its own inverse
                this.ontologyLoader.transaction.startAxiom(objectPropertyAttribute);
                this.unifyObjectProperties((ObjectProperty)objectPropertyAttribute.getObjectProperty(), (ObjectProperty)objectPropertyAttribute.getObjectProperty());
                this.ontologyLoader.transaction.endAxiom(objectPropertyAttribute);
                if (Flags.enabled)
                    break;
                return null;
            case 4:
                break;
            default:
                return null;

        }
        this.ontologyLoader.transaction.startAxiom(objectPropertyAttribute);
        // The same transaction bracketing is used here so the closed-property registration is
        // attributed to this axiom.
        this.ontologyLoader.propertyInverses.addClosedProperty((ObjectProperty)objectPropertyAttribute.getObjectProperty());
        this.ontologyLoader.transaction.endAxiom(objectPropertyAttribute);
        this.changed = true;
        return null;
    }

    /**
     * Reports the pair to the sink, then ties each property to the other's inverse: for first p
     * and second q, if the inverse of p is some p2 other than q, then p2 and q are made mutually
     * subsumed, that is equivalent, and likewise the inverse of q with p; when p and q are the
     * same property this links p with its own inverse.
     */
    protected void unifyObjectProperties(ObjectProperty first, ObjectProperty second) {
        try {
            this.ontologyLoader.outputSink.addInverseProperties(first, second);
            ObjectProperty r1=this.ontologyLoader.propertyInverses.getOrCreateInverseProperty(first);
            if (!r1.equals(second)){
                ontologyLoader.propertyInverses.addObjectSubsumption(r1,second);
                ontologyLoader.propertyInverses.addObjectSubsumption(second,r1);
            }
            r1=this.ontologyLoader.propertyInverses.getOrCreateInverseProperty(second);
            if (!r1.equals(first)){
                ontologyLoader.propertyInverses.addObjectSubsumption(r1,first);
                ontologyLoader.propertyInverses.addObjectSubsumption(first,r1);
            }
            this.changed = true;
        }
        catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
    }

    protected void unifyDataProperties(DataProperty r1, DataProperty r2) {
        try {
            // Records the subsumption in the output sink first, then in propertyInverses; a
            // failure in either is rethrown as ReasonerException.
            this.ontologyLoader.outputSink.recordSubDataProperty(r1, r2);
            this.ontologyLoader.propertyInverses.addDataSubsumption(r1, r2);
        }
        catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
    }

    protected void unifyInverseObjectProperties(ObjectProperty r1, ObjectProperty r2) {
        try {
            this.ontologyLoader.outputSink.recordSubObjectProperty(r1, r2);
            this.ontologyLoader.propertyInverses.addObjectSubsumption(r1, r2);
            // The parameters are reassigned to their inverses, so the sink sees only the original
            // pair while propertyInverses receives both the direct and the inverse subsumption.
            r1 = this.ontologyLoader.propertyInverses.getOrCreateInverseProperty(r1);
            r2 = this.ontologyLoader.propertyInverses.getOrCreateInverseProperty(r2);
            this.ontologyLoader.propertyInverses.addObjectSubsumption(r1, r2);
        }
        catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
    }

    /**
     * Holds the four error texts used by the visit methods: index 0 for unnamed property
     * expressions, 1 for several sub-properties, 2 for disjoint data properties and 3 for disjoint
     * object properties.
     */
    private static final String[] messages = new String[4];
    static {
        String[] encoded = { "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with a value chosen by its position modulo five before
                // the array is turned back into a string.
                switch (i % 5) {
                    case 0: chars[i] ^= 9; break;
                    case 1: chars[i] ^= 113; break;
                    case 2: chars[i] ^= 113; break;
                    case 3: chars[i] ^= 87; break;
                    default: chars[i] ^= 85;
                }
            }
            PropertyAxiomVisitor.messages[index] = new String(chars).intern();
        }
    }
}
