/*
 * Holds one cardinality restriction on an object property: a type code (0 at least, 1 at most, any
 * other value exactly), a count, the property and a filler description. Instances come only from
 * create, which hands a new object to the shared intern pool, so equal restrictions resolve to a
 * single instance; computeHashCode and matches define that equality, and readResolve routes
 * deserialized copies into the same pool. The normal-form and simplification methods never change
 * an instance but build new ones through create.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Cardinality restriction on an object property.
 */
public class ObjectCardinalityImpl extends TokenParserUtil implements ObjectCardinality {

    private static final long serialVersionUID = 8085063174142371181L;

    /**
     * Type codes: 0 and 1 select the at-least and at-most cases, and any other value, such as 2,
     * is treated as exact by the accessors below and by the default branch of getComplementNNF.
     */
    protected final int cardinalityType;
    protected final int cardinality;
    protected final ObjectPropertyExpression objectProperty;
    protected final Description description;

    protected ObjectCardinalityImpl(int cardinalityType, int cardinality, ObjectPropertyExpression objectProperty, Description description) {
        this.cardinalityType = cardinalityType;
        this.cardinality = cardinality;
        this.objectProperty = objectProperty;
        this.description = description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDescription() {
        return description;
    }

    public int getCardinalityType() {
        return cardinalityType;
    }

    public int getCardinality() {
        return cardinality;
    }

    /**
     * Type 0 is a minimum, 1 a maximum and 2 an exact cardinality.
     */
    public boolean isMinimumCardinality() {
        return cardinalityType != 1;
    }

    /**
     * True for type 1 and for exact restrictions, since an exact count bounds from both sides.
     */
    public boolean isMaximumCardinality() {
        return cardinalityType != 0;
    }

    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        // The filler is the only part that can be out of normal form, so the restriction is
        // rebuilt only when the filler needs it.
        if (isInNNF()) return this;
        return create(cardinalityType, cardinality, objectProperty, description.getNNF());
    }

    /**
     * At least n becomes at most n-1, at most n becomes at least n+1, exactly n one of both.
     */
    public Description getComplementNNF() {
        // The filler is only put into normal form, not negated, because the complement comes from
        // the count. For example, at least 3 becomes at most 2, at least 0 becomes NOTHING since
        // every member has at least zero successors, at most 2 becomes at least 3, exactly 0
        // becomes at least 1, and exactly 2 becomes at most 1 or at least 3.
        Description nnf = description.getNNF();
        switch (cardinalityType) {
        case 0:
            if (cardinality == 0) return NamedClass.NOTHING;
            return create(1, cardinality - 1, objectProperty, nnf);
        case 1:
            return create(0, cardinality + 1, objectProperty, nnf);
        default:
            if (cardinality == 0) return create(0, 1, objectProperty, nnf);
            return ObjectOrImpl.of(create(1, cardinality - 1, objectProperty, nnf), create(0, cardinality + 1, objectProperty, nnf));
        }
    }

    public Description getSimplified() {
        return create(cardinalityType, cardinality, objectProperty, description.getSimplified());
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<ObjectCardinalityImpl> pool = new InternPool<ObjectCardinalityImpl>();

    public int computeHashCode() {
        // Mixes all four fields. For example, property hash 1, filler hash 2, count 3 and type 0
        // give (1*7+2)*7+3*3+0 = 72.
        return (objectProperty.hashCode() * 7 + description.hashCode()) * 7 + cardinality * 3 + cardinalityType;
    }

    public boolean matches(InternableElement element) {
        ObjectCardinalityImpl other = (ObjectCardinalityImpl) element;
        // Property and filler are compared by identity, so two restrictions match only when they
        // hold the very same property and filler objects.
        return cardinalityType == other.cardinalityType && cardinality == other.cardinality && objectProperty == other.objectProperty && description == other.description;
    }

    /**
     * Swaps a deserialized object for the pooled instance so that identity comparisons keep
     * working after serialization.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * The returned object may be an earlier equal instance from the pool rather than the one built
     * here.
     */
    public static ObjectCardinalityImpl create(int cardinalityType, int cardinality, ObjectPropertyExpression objectProperty, Description description) {
        return pool.intern(new ObjectCardinalityImpl(cardinalityType, cardinality, objectProperty, description));
    }

}
