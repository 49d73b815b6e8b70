/*
 * Represents an axiom stating that a set of object property expressions are equivalent, holding
 * annotations through AbstractAxiom and the property set exactly as given. The static of factories
 * build instances from collections or varargs. parse reads the bracketed token form from a
 * StreamTokenizer and hands the collected properties to the factory returned by
 * KAON2Manager.factory(). Text output goes through SquaredBracketFormatter, which reaches this
 * object by way of accept and the visitor's visit method; equality and hashing combine the
 * annotations with the property set.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class EquivalentObjectPropertiesAxiom extends AbstractAxiom implements EquivalentObjectProperties {
    private static final long serialVersionUID = -9184855193418251826L;

    /**
     * getObjectProperties returns this same set object, not a copy, and equals and hashCode read
     * it directly.
     */
    protected final Set<ObjectPropertyExpression> objectProperties;

    protected EquivalentObjectPropertiesAxiom(Set<Annotation> annotations, Set<ObjectPropertyExpression> objectProperties) {
        super(annotations);

        this.objectProperties = objectProperties;
    }

    public Set<ObjectPropertyExpression> getObjectProperties() {
        return objectProperties;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        // Formatting uses double dispatch: accept calls visitor.visit(this), so the formatter
        // writes this axiom into buffer using namespaces.
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    @Override
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Set hash codes ignore element order, so the same properties listed in a different order
        // hash alike; for example, annotation hash 2 and property-set hash 5 give 2*7+5=19.
        return annotations.hashCode() * 7 + objectProperties.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        // The check is against the interface, so any EquivalentObjectProperties implementation
        // with equal annotations and an equal property set counts as equal.
        if (!(object instanceof EquivalentObjectProperties))
            return false;

        EquivalentObjectProperties ph = (EquivalentObjectProperties) object;

        return annotations.equals(ph.getAnnotations()) && objectProperties.equals(ph.getObjectProperties());
    }

    /**
     * Every factory runs its arguments through SetFactory.toSet before storing them. The constructor
     * stores the set it is given as is.
     */
    public static EquivalentObjectPropertiesAxiom of(Collection<ObjectPropertyExpression> objectProperties) {
        return new EquivalentObjectPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(objectProperties));
    }

    public static EquivalentObjectPropertiesAxiom of(ObjectPropertyExpression... objectProperties) {
        return new EquivalentObjectPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(objectProperties));
    }

    public static EquivalentObjectPropertiesAxiom of(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> objectProperties) {
        return new EquivalentObjectPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(objectProperties));
    }

    public static EquivalentObjectPropertiesAxiom of(Annotation[] annotations, ObjectPropertyExpression... objectProperties) {
        return new EquivalentObjectPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(objectProperties));
    }

    public static EquivalentObjectProperties parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
        int count = parseCount;

        TokenParserUtil.skipHeader(in);

        // LinkedHashSet keeps properties in the order they were read and drops repeats, so a
        // property listed twice appears once.
        Set<ObjectPropertyExpression> objectProperties = new LinkedHashSet<ObjectPropertyExpression>();

        // Reads property expressions up to the closing bracket
        while (in.ttype != ']') {
            // The loop test reads in.ttype afresh on each pass, so this call must move the
            // tokenizer past the expression it read for the loop to reach ']'.
            objectProperties.add(ObjectPropertyParser.parse(in, namespaces));

            if (count != 0)
                break;
        }

        // The result is built through the shared factory rather than the of methods here, so the
        // concrete class returned is the factory's choice.
        return KAON2Manager.factory().equivalentObjectProperties(objectProperties);
    }
}
