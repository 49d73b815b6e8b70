/*
 * Models the inverse of an object property expression as an immutable wrapper around one inner
 * expression, shared through a static intern pool. New instances go through the pool in of() and
 * in readResolve(), and the pool checks candidates with computeHashCode() and matches(), both of
 * which use only the inner expression. getSimplified() collapses a double inversion to the
 * simplified inner property. parse() reads one named property and builds the inverse through the
 * manager's factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;

/**
 * Represents an inverse object property.
 */
public class InverseObjectPropertyImpl implements InverseObjectProperty, InternableElement {

    /**
     * The inverted expression; matches() compares this reference by identity, so two wrappers
     * around equal but distinct inner objects are not matched.
     */
    protected final ObjectPropertyExpression objectProperty;

    protected InverseObjectPropertyImpl(ObjectPropertyExpression objectProperty) {
        this.objectProperty = objectProperty;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Object accept(KAON2Visitor aVisitor) {
        return aVisitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    public ObjectPropertyExpression getSimplified() {
        // A double inversion cancels out: inverse(inverse(p)) yields p.getSimplified(). A single
        // inversion returns this unchanged, without simplifying the inner expression.
        if (objectProperty instanceof InverseObjectProperty) {
            return ((InverseObjectProperty) objectProperty).getObjectProperty().getSimplified();
        } else {
            return this;
        }
    }

    /**
     * Returns the wrapped expression itself, the same value as getObjectProperty(), not a new
     * inverse object.
     */
    public ObjectPropertyExpression getInverseObjectProperty() {
        return objectProperty;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        accept(new org.semanticweb.kaon2.util.SquaredBracketFormatter(result, namespaces));
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        toString(result, Namespaces.INSTANCE);
        return result.toString();
    }

    /*
     * INTERNAL LOGIC
     */

    protected static final InternPool<InverseObjectPropertyImpl> pool = new InternPool<InverseObjectPropertyImpl>();

    public int computeHashCode() {
        // The hash uses only the inner expression, in step with matches(), which compares only
        // that field.
        return objectProperty.hashCode();
    }

    public boolean matches(InternableElement that) {
        // The cast throws ClassCastException if the pool ever passes an element of another type.
        return (objectProperty == ((InverseObjectPropertyImpl) that).objectProperty);
    }

    public InternableElement getCanonical() {
        return this;
    }

    protected Object readResolve() {
        // Deserialization builds a fresh object; interning it keeps the identity comparisons in
        // matches() working for deserialized graphs.
        return pool.intern(this);
    }

    /*
     * Factories
     */

    public static InverseObjectPropertyImpl of(ObjectPropertyExpression objectProperty) {
        return pool.intern(new InverseObjectPropertyImpl(objectProperty));
    }

    public static InverseObjectProperty parse(StreamTokenizer st, Namespaces namespaces) throws KAON2Exception {
        // Steps past the current token so that the tokenizer rests on the property name.
        TokenParserUtil.nextToken(st);
        // Only a named property is read here, so a nested inverse cannot be parsed by this path.
        ObjectProperty objectProperty = NamedObjectProperty.parse(st, namespaces);
        return KAON2Manager.factory().inverseObjectProperty(objectProperty);
    }

}
