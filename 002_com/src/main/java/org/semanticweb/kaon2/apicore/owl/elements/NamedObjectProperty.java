/*
 * Represents a named object property, interned by URI, together with queries that read facts about
 * it from an ontology. Each query fetches all axioms of one type through createAxiomRequest, keeps
 * those whose relevant side equals this property, and collects the results in a LinkedHashSet,
 * which keeps the order the axioms were returned in and drops repeats. The four attribute checks
 * share hasAttribute. parse reads one word, expands it with the namespaces and obtains the
 * property from the KAON2 factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyAttributeAxiom;

/**
 * A named object property.
 */
public class NamedObjectProperty extends AbstractEntity implements ObjectProperty {

    private static final long serialVersionUID = 4702311957925331276L;

    protected NamedObjectProperty(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    public ObjectPropertyExpression getInverseObjectProperty() {
        // The inverse expression is built by InverseObjectPropertyImpl.of over this named
        // property.
        return InverseObjectPropertyImpl.of(this);
    }

    public ObjectPropertyExpression getSimplified() {
        // A named property is returned unchanged.
        return this;
    }

    public Set<Description> getDomainDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        // Each call scans every domain axiom in the ontology; two domain axioms giving the same
        // description yield that description once.
        for (ObjectPropertyDomain domain : ontology.createAxiomRequest(ObjectPropertyDomain.class).getAll())
            if (equals(domain.getObjectProperty()))
                result.add(domain.getDomain());
        return result;
    }

    public Set<Description> getRangeDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        // The same scan as for domains, over range axioms.
        for (ObjectPropertyRange range : ontology.createAxiomRequest(ObjectPropertyRange.class).getAll())
            if (equals(range.getObjectProperty()))
                result.add(range.getRange());
        return result;
    }

    public Set<ObjectPropertyExpression> getSubObjectProperties(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        // Only axioms with exactly one sub property count. An axiom whose sub side lists two or
        // more properties is skipped, even when this property is its super side.
        for (SubObjectPropertyOf axiom : ontology.createAxiomRequest(SubObjectPropertyOf.class).getAll())
            if (equals(axiom.getSuperObjectProperty()) && axiom.getSubObjectProperties().size() == 1)
                result.add(axiom.getSubObjectProperties().get(0));
        return result;
    }

    public Set<ObjectPropertyExpression> getSuperObjectProperties(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        // The mirror of the sub-property scan: this property must be the single sub property, and
        // the axiom's super property is collected.
        for (SubObjectPropertyOf axiom : ontology.createAxiomRequest(SubObjectPropertyOf.class).getAll())
            if (axiom.getSubObjectProperties().size() == 1 && equals(axiom.getSubObjectProperties().get(0)))
                result.add(axiom.getSuperObjectProperty());
        return result;
    }

    public Set<ObjectPropertyExpression> getEquivalentObjectProperties(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        // Each axiom that lists this property adds all of its members, this one included, which is
        // removed after the loop. With axioms {P, Q} and {P, R}, the result for P is {Q, R}.
        for (EquivalentObjectProperties axiom : ontology.createAxiomRequest(EquivalentObjectProperties.class).getAll())
            if (axiom.getObjectProperties().contains(this))
                result.addAll(axiom.getObjectProperties());
        result.remove(this);
        return result;
    }

    public Set<ObjectPropertyExpression> getInverseObjectProperties(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        // Both sides of each axiom are checked. An axiom that pairs this property with itself adds
        // it only once, because both branches add the same element to the set.
        for (InverseObjectProperties axiom : ontology.createAxiomRequest(InverseObjectProperties.class).getAll()) {
            if (equals(axiom.getFirst()))
                result.add(axiom.getSecond());
            if (equals(axiom.getSecond()))
                result.add(axiom.getFirst());
        }
        return result;
    }

    public Set<ObjectPropertyMember> getObjectPropertyMembers(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyMember> result = new LinkedHashSet<ObjectPropertyMember>();
        // The whole member axioms are collected, not just the individuals they relate.
        for (ObjectPropertyMember member : ontology.createAxiomRequest(ObjectPropertyMember.class).getAll())
            if (equals(member.getObjectProperty()))
                result.add(member);
        return result;
    }

    public boolean isFunctional(Ontology ontology) throws KAON2Exception {
        // The attribute codes are ObjectPropertyAttributeAxiom constants, compared as plain ints
        // in hasAttribute.
        return hasAttribute(ontology, ObjectPropertyAttributeAxiom.OBJECT_PROPERTY_FUNCTIONAL);
    }

    public boolean isInverseFunctional(Ontology ontology) throws KAON2Exception {
        return hasAttribute(ontology, ObjectPropertyAttributeAxiom.OBJECT_PROPERTY_INVERSE_FUNCTIONAL);
    }

    public boolean isSymmetric(Ontology ontology) throws KAON2Exception {
        return hasAttribute(ontology, ObjectPropertyAttributeAxiom.OBJECT_PROPERTY_SYMMETRIC);
    }

    public boolean isTransitive(Ontology ontology) throws KAON2Exception {
        return hasAttribute(ontology, ObjectPropertyAttributeAxiom.OBJECT_PROPERTY_TRANSITIVE);
    }

    protected boolean hasAttribute(Ontology ontology, int attribute) throws KAON2Exception {
        // Returns true at the first axiom with a matching code and property, and false when none
        // is found, including for an ontology with no attribute axioms.
        for (ObjectPropertyAttribute axiom : ontology.createAxiomRequest(ObjectPropertyAttribute.class).getAll())
            if (axiom.getAttribute() == attribute && equals(axiom.getObjectProperty()))
                return true;
        return false;
    }

    protected static final InternPool<NamedObjectProperty> pool = new InternPool<NamedObjectProperty>();

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static NamedObjectProperty create(String uri) {
        return pool.intern(new NamedObjectProperty(uri));
    }

    /**
     * The tokenizer stands on the URI of the property and is left on the token after it.
     */
    public static ObjectProperty parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.expect(tokenizer, StreamTokenizer.TT_WORD);
        // The expanded word goes to the factory, so the result may not come from this class's own
        // create.
        ObjectProperty property = KAON2Manager.factory().objectProperty(namespaces.expandString(tokenizer.sval));
        // Advancing here leaves the caller on the token after the property name.
        TokenParserUtil.nextToken(tokenizer);
        return property;
    }

}
