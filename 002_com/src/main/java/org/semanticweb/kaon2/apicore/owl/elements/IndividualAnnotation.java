package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Class representing an annotation by individuals.
 */
public class IndividualAnnotation implements AnnotationByIndividual, Serializable,InternableElement {

    /**
     * Denotes the serial version id.
     */
    private static final long serialVersionUID = -8138728674419261866L;

    /**
     * Denotes the annotation property.
     */
    protected final AnnotationProperty annotationProperty;

    /**
     * Denotes the annotation value.
     */
    protected final Individual annotationValue;


    /**
     * Constructs a new individual annotation with the given annotation property and value.
     *
     * @param annotationProperty The given annotation property.
     * @param annotationValue The given annotation value
     */
    protected IndividualAnnotation(AnnotationProperty annotationProperty, Individual annotationValue) {
        this.annotationProperty=annotationProperty;
        this.annotationValue=annotationValue;
    }//Constructor(AnnotationProperty,Individual)


    /**
     * Gets the annotation property
     *
     * @return The annotation property.
     */
    @Override
    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }//getAnnotationProperty()


    /**
     * Gets the value of the annotation
     *
     * @return The value of the annotation
     */
    @Override
    public Individual getAnnotationValue() {
        return annotationValue;
    }//getAnnotationValue()


    /**
     * Appends a stringised form of this object to the <code>StringBuffer</code>.
     *
     * @param sb The <code>StringBuffer</code> to append the stringised form of this object.
     * @param namespaces The namespaces to abbreviate names with.
     */
    @Override
    public void toString(StringBuffer sb, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(sb,namespaces));
    }//toString(StringBuffer,Namespaces)


    /**
     * Gets a stringised form of this object
     *
     * @return A stringised form of this object.
     */
    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();
        toString(sb,Namespaces.INSTANCE);
        return sb.toString();
    }//toString()


    /**
     * Accept the {@link KAON2Visitor}.
     *
     * @param visitor The visitor.
     * @return The result of the visit.
     */
    @Override
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }//accept(KAON2Visitor)


    /**
     * Pool of the interned instances.
     */
    protected static final InternPool<IndividualAnnotation> instances=new InternPool<IndividualAnnotation>();


    /**
     * Returns a hash code value for the interned element.
     * @return the hash code for the interned element.
     */
    @Override
    public int computeHashCode() {
        return annotationProperty.hashCode()*7+annotationValue.hashCode();
    }//hashCodeValue()


    /**
     * Indicates whether some other object is equal to this one.
     * @param object the reference object with which to compare.
     * @return {@code true}, if the given object is equal to this one, {@code false} otherwise.
     */
    @Override
    public boolean matches(InternableElement object) {
        AnnotationByIndividual other=(AnnotationByIndividual)object;
        return annotationProperty.equals(other.getAnnotationProperty()) && annotationValue.equals(other.getAnnotationValue());
    }//equalsElement(InternableElement)


    /**
     * Returns the canonical interned element.
     * @return the canonical interned element.
     */
    public InternableElement getCanonical() {
        return this;
    }//getCanonical()


    /**
     * Replace itself by an internal variant on deserialisation.
     * @return an object to replace this.
     */
    protected Object readResolve() {
        return instances.intern(this);
    }//readResolve()


    /**
     * Creates an individual annotation with the given annotation property and value.
     *
     * @param annotationProperty The given annotation property.
     * @param annotationValue The given annotation value
     * @return The created individual annotation.
     */
    public static IndividualAnnotation create(AnnotationProperty annotationProperty, Individual annotationValue) {
        return instances.intern(new IndividualAnnotation(annotationProperty,annotationValue));
    }//create(AnnotationProperty,Individual)
}//class IndividualAnnotation
