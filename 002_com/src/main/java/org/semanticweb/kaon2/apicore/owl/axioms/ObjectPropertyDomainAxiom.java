/*
 * Immutable axiom assigning a class description as the domain of an object property expression,
 * with annotations from AbstractAxiom. Create takes the property and domain with or without
 * annotations, converting annotations through SetFactory.toSet. Parse reads the property and then
 * the domain from a token stream and asks the manager's factory for the axiom. Rendering goes
 * through a visitor, and equality and hashing combine the annotations, the property and the
 * domain.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * ObjectPropertyDomain axiom.
 */
public class ObjectPropertyDomainAxiom extends AbstractAxiom implements ObjectPropertyDomain {

    private static final long serialVersionUID = 5475270654777870840L;

    protected final ObjectPropertyExpression objectProperty;
    /**
     * The domain description. Together with objectProperty it is read by equals and hashCode, so
     * neither may be null there.
     */
    protected final Description domain;

    protected ObjectPropertyDomainAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Description domain) {
        super(annotations);
        this.objectProperty = objectProperty;
        this.domain = domain;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDomain() {
        return domain;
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
        // Folds the three hashes with factor 7: annotations 2, property 3, domain 1 give
        // (2*7+3)*7+1 = 120.
        result = result * 7 + domain.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ObjectPropertyDomain))
            return false;
        ObjectPropertyDomain axiom = (ObjectPropertyDomain) other;
        // The property is compared before the domain. Any ObjectPropertyDomain implementation
        // qualifies, and it is read through its getters.
        return annotations.equals(axiom.getAnnotations()) && objectProperty.equals(axiom.getObjectProperty()) && domain.equals(axiom.getDomain());
    }

    public static ObjectPropertyDomainAxiom create(ObjectPropertyExpression objectProperty, Description domain) {
        return new ObjectPropertyDomainAxiom(EMPTY_ANNOTATIONS, objectProperty, domain);
    }

    public static ObjectPropertyDomainAxiom create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Description domain) {
        return new ObjectPropertyDomainAxiom(SetFactory.toSet(annotations), objectProperty, domain);
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static ObjectPropertyDomain parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword so the next parser starts on the property.
        TokenParserUtil.advance(tokenizer);
        // The property comes first in the input. Its parser must leave the tokenizer on the first
        // token of the domain.
        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(tokenizer, namespaces);
        // Exactly one domain description is read. Nothing in this method checks for or consumes
        // the closing bracket.
        Description domain = TokenParserUtil.parseDescription(tokenizer, namespaces);
        return KAON2Manager.factory().objectPropertyDomain(objectProperty, domain);
    }

}
