/*
 * Models an existential restriction, a property expression paired with a filler description, as an
 * interned, immutable object. Normal form and simplification recurse into the filler, and the
 * complement becomes a universal restriction over the complemented filler. matches() compares both
 * fields by identity, so pooling treats two restrictions as equal only when they hold the same
 * property and filler objects. parse() reads the property and then the filler.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;

/**
 * Represents existential restriction.
 */
public class ObjectSomeImpl extends TokenParserUtil implements ObjectSome {

    private static final long serialVersionUID = -1960774286214867561L;

    protected final ObjectPropertyExpression objectProperty;
    /**
     * The filler description that some successor via the property must satisfy.
     */
    protected final Description description;

    protected ObjectSomeImpl(ObjectPropertyExpression objectProperty,
                             Description description) {
        this.objectProperty = objectProperty;
        this.description = description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor aVisitor) {
        return aVisitor.visit(this);
    }

    public boolean isInNNF() {
        // Only the filler can contain negation, so NNF status depends on it alone.
        return description.isInNNF();
    }

    public Description getNNF() {
        // Already-normalized restrictions return this, which avoids building and pooling a new
        // object.
        if (isInNNF()) return this;
        return ObjectSomeImpl.of(objectProperty, description.getNNF());
    }

    public Description getComplementNNF() {
        // not(some P.C) becomes all P.(not C), with not C already in NNF.
        return ObjectAllExpression.create(objectProperty, description.getComplementNNF());
    }

    public Description getSimplified() {
        Description simplified = description.getSimplified();
        // If the filler simplifies to NOTHING, no successor can satisfy it, so the restriction is
        // NOTHING. Any other filler is rewrapped even if unchanged, and the property is not
        // simplified.
        if (NamedClass.NOTHING.equals(simplified)) return NamedClass.NOTHING;
        return ObjectSomeImpl.of(objectProperty, simplified);
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        accept(new org.semanticweb.kaon2.util.SquaredBracketFormatter(result, namespaces));
    }

    /*
     * INTERNAL LOGIC
     */

    protected static final InternPool<ObjectSomeImpl> pool = new InternPool<ObjectSomeImpl>();

    public int computeHashCode() {
        // Both fields feed the hash to match the two-field matches(); for example, hashes 3 and 5
        // give 3*7+5 = 26.
        return objectProperty.hashCode() * 7 + description.hashCode();
    }

    public boolean matches(InternableElement that) {
        // Identity on both fields, and the cast throws for elements of any other type.
        return (objectProperty == ((ObjectSomeImpl) that).objectProperty && description == ((ObjectSomeImpl) that).description);
    }

    protected Object readResolve() {
        // Replaces a deserialized copy with the pooled instance so that identity matching keeps
        // working.
        return pool.intern(this);
    }

    /*
     * Factories
     */

    public static ObjectSomeImpl of(ObjectPropertyExpression objectProperty,
                                    Description description) {
        return pool.intern(new ObjectSomeImpl(objectProperty, description));
    }

    public static ObjectSome parse(StreamTokenizer st, Namespaces namespaces) throws KAON2Exception {
        // Steps past the current token, then reads the property in either form, which leaves the
        // tokenizer at the start of the filler.
        nextToken(st);
        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(st, namespaces);
        Description description = parseDescription(st, namespaces);
        return KAON2Manager.factory().objectSome(objectProperty, description);
    }

}
