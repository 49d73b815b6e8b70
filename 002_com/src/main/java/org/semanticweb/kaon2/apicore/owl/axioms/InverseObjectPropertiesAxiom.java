/*
 * Represents an axiom stating that two object property expressions are inverses, kept as an
 * ordered first and second pair with annotations from AbstractAxiom. Instances come from the
 * static of factories or from parse, which reads the two expressions from a token stream and
 * builds the axiom through KAON2Manager.factory(). toString renders through
 * SquaredBracketFormatter by way of accept. equals and hashCode treat the pair as ordered.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class InverseObjectPropertiesAxiom extends AbstractAxiom implements InverseObjectProperties {
    private static final long serialVersionUID = 3181433622628843940L;

    /**
     * Both expressions must be non-null, because hashCode and equals call methods on them
     * directly.
     */
    protected ObjectPropertyExpression first;
    protected ObjectPropertyExpression second;

    protected InverseObjectPropertiesAxiom(Set<Annotation> annotations, ObjectPropertyExpression first, ObjectPropertyExpression second) {
        super(annotations);

        this.first = first;
        this.second = second;
    }

    public ObjectPropertyExpression getFirst() {
        return first;
    }

    public ObjectPropertyExpression getSecond() {
        return second;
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
        // Position matters: annotation hash 1, first 2 and second 3 give (1*7+2)*7+3=66, while
        // swapping the two gives (1*7+3)*7+2=72.
        return (annotations.hashCode() * 7 + first.hashCode()) * 7 + second.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof InverseObjectProperties))
            return false;

        InverseObjectProperties io = (InverseObjectProperties) object;

        // The comparison is ordered, so an axiom built as (p, q) is not equal to one built as (q,
        // p).
        return annotations.equals(io.getAnnotations()) && first.equals(io.getFirst()) && second.equals(io.getSecond());
    }

    public static InverseObjectPropertiesAxiom of(ObjectPropertyExpression first, ObjectPropertyExpression second) {
        return new InverseObjectPropertiesAxiom(EMPTY_ANNOTATIONS, first, second);
    }

    public static InverseObjectPropertiesAxiom of(Collection<Annotation> annotations, ObjectPropertyExpression first, ObjectPropertyExpression second) {
        // Annotations are converted through SetFactory.toSet; the two property expressions are
        // stored as passed.
        return new InverseObjectPropertiesAxiom(SetFactory.toSet(annotations), first, second);
    }

    public static InverseObjectPropertiesAxiom of(Annotation[] annotations, ObjectPropertyExpression first, ObjectPropertyExpression second) {
        return new InverseObjectPropertiesAxiom(SetFactory.toSet(annotations), first, second);
    }

    public static InverseObjectProperties parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.skipHeader(in);

        // Read order sets the pair: the first expression in the stream becomes first, and the next
        // becomes second.
        ObjectPropertyExpression first = ObjectPropertyParser.parse(in, namespaces);
        ObjectPropertyExpression second = ObjectPropertyParser.parse(in, namespaces);

        return KAON2Manager.factory().inverseObjectProperties(first, second);
    }
}
