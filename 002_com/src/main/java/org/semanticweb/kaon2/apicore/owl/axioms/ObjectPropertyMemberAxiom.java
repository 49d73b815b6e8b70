/*
 * Immutable axiom asserting that an object property expression links a source individual to a
 * target individual, with annotations kept by AbstractAxiom. Create stores the three parts in the
 * order given, optionally with annotations converted by SetFactory.toSet. Parse reads property,
 * source and target in that order from a token stream and obtains the axiom from the manager's
 * factory. Rendering is handled by a SquaredBracketFormatter visitor, and equality and hashing use
 * all four parts.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * ObjectPropertyMember axiom.
 */
public class ObjectPropertyMemberAxiom extends AbstractAxiom implements ObjectPropertyMember {

    private static final long serialVersionUID = 8490539026135319669L;

    protected final ObjectPropertyExpression objectProperty;
    /**
     * The source and target are distinct roles: swapping them describes a different relation, and
     * equals treats it as a different axiom.
     */
    protected final Individual sourceIndividual;
    protected final Individual targetIndividual;

    protected ObjectPropertyMemberAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        super(annotations);
        this.objectProperty = objectProperty;
        this.sourceIndividual = sourceIndividual;
        this.targetIndividual = targetIndividual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Individual getTargetIndividual() {
        return targetIndividual;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        result = result * 7 + objectProperty.hashCode();
        result = result * 7 + sourceIndividual.hashCode();
        // Order matters here because each step multiplies by 7. With annotations 0, property 1,
        // source 2 and target 3 the result is ((0*7+1)*7+2)*7+3 = 66. Swapping source and target
        // gives ((0*7+1)*7+3)*7+2 = 72.
        result = result * 7 + targetIndividual.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ObjectPropertyMember))
            return false;
        ObjectPropertyMember axiom = (ObjectPropertyMember) other;
        // Source is matched against source and target against target, never crosswise. Any
        // ObjectPropertyMember implementation can match through its getters.
        return annotations.equals(axiom.getAnnotations()) && objectProperty.equals(axiom.getObjectProperty()) && sourceIndividual.equals(axiom.getSourceIndividual()) && targetIndividual.equals(axiom.getTargetIndividual());
    }

    public static ObjectPropertyMemberAxiom create(ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new ObjectPropertyMemberAxiom(EMPTY_ANNOTATIONS, objectProperty, sourceIndividual, targetIndividual);
    }

    public static ObjectPropertyMemberAxiom create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        // Only the annotations are passed through SetFactory.toSet; the property and both
        // individuals are stored as given.
        return new ObjectPropertyMemberAxiom(SetFactory.toSet(annotations), objectProperty, sourceIndividual, targetIndividual);
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static ObjectPropertyMember parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // Leaves the keyword so ObjectPropertyParser starts on the property expression.
        TokenParserUtil.advance(tokenizer);
        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(tokenizer, namespaces);
        // The first individual read is the source and the second is the target. Each parser call
        // must leave the tokenizer on the next argument.
        Individual sourceIndividual = IndividualParser.parse(tokenizer, namespaces);
        Individual targetIndividual = IndividualParser.parse(tokenizer, namespaces);
        // The factory decides the concrete class, so the result is typed only as
        // ObjectPropertyMember.
        return KAON2Manager.factory().objectPropertyMember(objectProperty, sourceIndividual, targetIndividual);
    }

}
