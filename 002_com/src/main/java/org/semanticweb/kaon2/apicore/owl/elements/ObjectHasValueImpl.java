/*
 * Represents the restriction to the members related through an object property to one given
 * individual. Instances are interned: create passes each new object to the pool, and matches and
 * computeHashCode decide which ones are equal. The restriction is already in its normal and
 * simplest form. Its complement in normal form is rebuilt from the universal restriction, the
 * complement factory and a one-individual enumeration.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Restriction to the members related to an individual.
 */
public class ObjectHasValueImpl extends TokenParserUtil implements ObjectHasValue {

    private static final long serialVersionUID = 7305464747235938445L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Individual individual;

    protected ObjectHasValueImpl(ObjectPropertyExpression objectProperty, Individual individual) {
        this.objectProperty = objectProperty;
        this.individual = individual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Individual getIndividual() {
        return individual;
    }

    /**
     * Neither field is a description, so normal form holds trivially.
     */
    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        // Applies "not (some R equal to a)" equals "all R not in {a}"; for property R and
        // individual a the result is all R of the complement of {a}.
        return ObjectAllExpression.create(objectProperty, ComplementFactory.create(ObjectOneOfImpl.create(individual)));
    }

    public Description getSimplified() {
        return this;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<ObjectHasValueImpl> pool = new InternPool<ObjectHasValueImpl>();

    public int computeHashCode() {
        // For example, property hash 2 and individual hash 5 give 2*7+5 = 19.
        return objectProperty.hashCode() * 7 + individual.hashCode();
    }

    public boolean matches(InternableElement element) {
        ObjectHasValueImpl other = (ObjectHasValueImpl) element;
        // The property is compared by identity, but the individual by equals, so two distinct
        // individual objects that are equal still yield the same pooled restriction.
        return objectProperty == other.objectProperty && individual.equals(other.individual);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * May return an earlier equal instance from the pool instead of the new object.
     */
    public static ObjectHasValueImpl create(ObjectPropertyExpression objectProperty, Individual individual) {
        return pool.intern(new ObjectHasValueImpl(objectProperty, individual));
    }

}
