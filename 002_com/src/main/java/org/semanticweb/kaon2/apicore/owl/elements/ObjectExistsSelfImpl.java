/*
 * Represents the self restriction on an object property, interned so that one instance exists per
 * property object. The description is already in normal form and has no simpler form, so those
 * methods return the instance itself. Its complement cannot be written with the other
 * restrictions, so it is wrapped by ComplementFactory. Construction goes through create and
 * deserialization through readResolve, and both pass through the shared pool.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Restriction to the members related to themselves.
 */
public class ObjectExistsSelfImpl extends TokenParserUtil implements ObjectExistsSelf {

    private static final long serialVersionUID = 7986404004610171581L;

    protected final ObjectPropertyExpression objectProperty;

    protected ObjectExistsSelfImpl(ObjectPropertyExpression objectProperty) {
        this.objectProperty = objectProperty;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    /**
     * No inner description exists that could be out of normal form, so the answer is fixed.
     */
    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        // The complement is delegated to ComplementFactory because no other restriction form
        // expresses "not related to itself".
        return ComplementFactory.create(this);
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

    protected static final InternPool<ObjectExistsSelfImpl> pool = new InternPool<ObjectExistsSelfImpl>();

    public int computeHashCode() {
        // Inverts the property hash so that this element does not share a hash code with its
        // property.
        return ~objectProperty.hashCode();
    }

    public boolean matches(InternableElement element) {
        ObjectExistsSelfImpl other = (ObjectExistsSelfImpl) element;
        // Matching by identity works only because the property is compared as the very object
        // stored, not by equals.
        return objectProperty == other.objectProperty;
    }

    /**
     * Returns the pooled instance in place of the deserialized copy.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ObjectExistsSelfImpl create(ObjectPropertyExpression objectProperty) {
        return pool.intern(new ObjectExistsSelfImpl(objectProperty));
    }

}
