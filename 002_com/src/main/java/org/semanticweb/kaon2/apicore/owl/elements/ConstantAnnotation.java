/*
 * Represents an annotation that pairs an annotation property with a constant value as an
 * immutable, interned object. Instances are made through create, which builds a candidate and
 * returns whatever the shared pool's intern gives back for it. readResolve sends deserialized
 * copies through the same pool. computeHashCode and matches supply the hash and equality the pool
 * works with, and toString hands formatting to a bracket formatter through the visitor.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * An annotation whose value is a constant.
 */
public class ConstantAnnotation extends AbstractObject implements AnnotationByConstant, InternableElement {

    private static final long serialVersionUID = 4486402795217064113L;

    protected final AnnotationProperty annotationProperty;
    protected final Constant annotationValue;

    protected ConstantAnnotation(AnnotationProperty annotationProperty, Constant annotationValue) {
        this.annotationProperty = annotationProperty;
        this.annotationValue = annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    /**
     * One pool is shared by every ConstantAnnotation and is fed by both create and readResolve.
     */
    protected static final InternPool<ConstantAnnotation> pool = new InternPool<ConstantAnnotation>();

    public int computeHashCode() {
        // The property hash times 7 plus the value hash; a property hash of 10 and a value hash of
        // 3 give 73.
        return annotationProperty.hashCode() * 7 + annotationValue.hashCode();
    }

    public boolean matches(InternableElement element) {
        // The cast requires element to be a ConstantAnnotation; any other type throws
        // ClassCastException. Both fields are compared with equals, not by reference.
        ConstantAnnotation other = (ConstantAnnotation) element;
        return annotationProperty.equals(other.annotationProperty) && annotationValue.equals(other.annotationValue);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ConstantAnnotation create(AnnotationProperty annotationProperty, Constant annotationValue) {
        return pool.intern(new ConstantAnnotation(annotationProperty, annotationValue));
    }

}
