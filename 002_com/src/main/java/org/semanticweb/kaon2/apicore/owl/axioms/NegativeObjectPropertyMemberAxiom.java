/*
 * Represents an axiom asserting that one individual is not linked to another by an object property
 * expression. It holds the property, the source and target individuals, and annotations from
 * AbstractAxiom. Objects are made by the static of factories or by parse, which reads the property
 * and two individuals from a token stream and builds the axiom through KAON2Manager.factory().
 * toString renders through SquaredBracketFormatter by way of accept, and equals and hashCode use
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
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class NegativeObjectPropertyMemberAxiom extends AbstractAxiom implements NegativeObjectPropertyMember {
    private static final long serialVersionUID = 6689223273286480891L;

    /**
     * All three fields are final and are dereferenced in hashCode and equals, so null values here
     * make those methods throw.
     */
    protected final ObjectPropertyExpression objectProperty;
    protected final Individual sourceIndividual;
    protected final Individual targetIndividual;

    protected NegativeObjectPropertyMemberAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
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

    @Override
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Each part is folded in with a factor of 7 in a fixed order, so swapping source and
        // target usually changes the hash; for example, hashes 1, 2, 3 and 4 give
        // ((1*7+2)*7+3)*7+4=466.
        return ((annotations.hashCode() * 7 + objectProperty.hashCode()) * 7 + sourceIndividual.hashCode()) * 7 + targetIndividual.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        // The check is against the interface, so any NegativeObjectPropertyMember implementation
        // with matching parts compares equal.
        if (!(object instanceof NegativeObjectPropertyMember))
            return false;

        NegativeObjectPropertyMember np = (NegativeObjectPropertyMember) object;

        // Source and target are compared by position, so an axiom for (a, b) differs from one for
        // (b, a) with the same property.
        return annotations.equals(np.getAnnotations()) && objectProperty.equals(np.getObjectProperty()) && sourceIndividual.equals(np.getSourceIndividual()) && targetIndividual.equals(np.getTargetIndividual());
    }

    /**
     * Without annotations this uses the shared EMPTY_ANNOTATIONS. Collection and array forms
     * convert through SetFactory.toSet.
     */
    public static NegativeObjectPropertyMemberAxiom of(ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new NegativeObjectPropertyMemberAxiom(EMPTY_ANNOTATIONS, objectProperty, sourceIndividual, targetIndividual);
    }

    public static NegativeObjectPropertyMemberAxiom of(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new NegativeObjectPropertyMemberAxiom(SetFactory.toSet(annotations), objectProperty, sourceIndividual, targetIndividual);
    }

    public static NegativeObjectPropertyMemberAxiom of(Annotation[] annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new NegativeObjectPropertyMemberAxiom(SetFactory.toSet(annotations), objectProperty, sourceIndividual, targetIndividual);
    }

    public static NegativeObjectPropertyMember parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
        // The header is handled first; then the property, source and target are read in that fixed
        // order, so the stream must list them that way.
        TokenParserUtil.skipHeader(in);

        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(in, namespaces);
        Individual sourceIndividual = IndividualParser.parse(in, namespaces);
        Individual targetIndividual = IndividualParser.parse(in, namespaces);

        // The result comes from the shared factory rather than the of methods above, so its
        // concrete class is the factory's choice.
        return KAON2Manager.factory().negativeObjectPropertyMember(objectProperty, sourceIndividual, targetIndividual);
    }
}
