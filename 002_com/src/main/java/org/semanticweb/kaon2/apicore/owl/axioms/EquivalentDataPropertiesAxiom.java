/*
 * Immutable axiom declaring a set of data property expressions equivalent, carrying annotations
 * from AbstractAxiom. Callers build it through three create overloads: a collection, annotations
 * with a collection, or varargs, all converted by SetFactory.toSet. It can also be read from a
 * token stream: parse skips the keyword, collects properties with DataPropertyParser until a
 * closing bracket, then hands the set to the manager's factory. Rendering uses a
 * SquaredBracketFormatter visitor, and equality and hashing use the annotations and the property
 * set.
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
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * EquivalentDataProperties axiom.
 */
public class EquivalentDataPropertiesAxiom extends AbstractAxiom implements EquivalentDataProperties {

    private static final long serialVersionUID = 968196408185819179L;

    /**
     * The equivalent data properties. Being a set, it holds each expression once and its order
     * does not matter to equals.
     */
    protected final Set<DataPropertyExpression> dataProperties;

    protected EquivalentDataPropertiesAxiom(Set<Annotation> annotations, Set<DataPropertyExpression> dataProperties) {
        super(annotations);
        this.dataProperties = dataProperties;
    }

    public Set<DataPropertyExpression> getDataProperties() {
        return dataProperties;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        // Result is annotations hash times 7 plus the property-set hash; hashes 5 and 3 give 38.
        result = result * 7 + dataProperties.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Other implementations of EquivalentDataProperties can be equal to this one when their
        // getters return equal sets.
        if (!(other instanceof EquivalentDataProperties))
            return false;
        EquivalentDataProperties axiom = (EquivalentDataProperties) other;
        return annotations.equals(axiom.getAnnotations()) && dataProperties.equals(axiom.getDataProperties());
    }

    public static EquivalentDataPropertiesAxiom create(Collection<? extends DataPropertyExpression> dataProperties) {
        return new EquivalentDataPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(dataProperties));
    }

    public static EquivalentDataPropertiesAxiom create(Collection<Annotation> annotations, Collection<? extends DataPropertyExpression> dataProperties) {
        return new EquivalentDataPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(dataProperties));
    }

    public static EquivalentDataPropertiesAxiom create(DataPropertyExpression... dataProperties) {
        return new EquivalentDataPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(dataProperties));
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static EquivalentDataProperties parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        // A LinkedHashSet preserves the order properties were read in and ignores a repeated one,
        // so p, q, p becomes {p, q}.
        Set<DataPropertyExpression> dataProperties = new LinkedHashSet<DataPropertyExpression>();
        // The loop ends when the current token is the closing bracket, leaving it for the caller.
        // Every DataPropertyParser call has to consume at least one token for the loop to
        // progress.
        while (tokenizer.ttype != ']')
            dataProperties.add(DataPropertyParser.parse(tokenizer, namespaces));
        // The factory supplies the returned object, which is typed only as
        // EquivalentDataProperties.
        return KAON2Manager.factory().equivalentDataProperties(dataProperties);
    }

}
