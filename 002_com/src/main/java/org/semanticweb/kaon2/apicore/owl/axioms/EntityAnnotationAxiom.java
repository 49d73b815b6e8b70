/*
 * Immutable axiom attaching a constant value to an OWL entity through an annotation property,
 * alongside the axiom's own annotations from AbstractAxiom. The two create methods differ only in
 * whether annotations are supplied; without them the shared EMPTY_ANNOTATIONS set is used.
 * Rendering is done by visiting with a SquaredBracketFormatter. Equality and hashing use all four
 * parts.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * EntityAnnotation axiom.
 */
public class EntityAnnotationAxiom extends AbstractAxiom implements EntityAnnotation {

    private static final long serialVersionUID = 892723338049442008L;

    /**
     * The property, entity and value are all read by equals and hashCode, so none of them may be
     * null when those are called.
     */
    protected final AnnotationProperty annotationProperty;
    protected final OWLEntity entity;
    protected final Constant annotationValue;

    protected EntityAnnotationAxiom(Set<Annotation> annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        super(annotations);
        this.annotationProperty = annotationProperty;
        this.entity = entity;
        this.annotationValue = annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        // Folds the four hashes left to right, multiplying by 7 each time. With hashes 1, 2, 3 and
        // 4: 1*7+2 = 9, 9*7+3 = 66, 66*7+4 = 466.
        result = result * 7 + annotationProperty.hashCode();
        result = result * 7 + entity.hashCode();
        result = result * 7 + annotationValue.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof EntityAnnotation))
            return false;
        EntityAnnotation axiom = (EntityAnnotation) other;
        // The checks short-circuit in order, so the other axiom's later getters are not called
        // once an earlier part differs.
        return annotations.equals(axiom.getAnnotations()) && annotationProperty.equals(axiom.getAnnotationProperty()) && entity.equals(axiom.getEntity()) && annotationValue.equals(axiom.getAnnotationValue());
    }

    public static EntityAnnotationAxiom create(AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        return new EntityAnnotationAxiom(EMPTY_ANNOTATIONS, annotationProperty, entity, annotationValue);
    }

    public static EntityAnnotationAxiom create(Collection<Annotation> annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        // The annotation collection is passed through SetFactory.toSet before it reaches the
        // constructor; the other three arguments are stored as given.
        return new EntityAnnotationAxiom(SetFactory.toSet(annotations), annotationProperty, entity, annotationValue);
    }

}
