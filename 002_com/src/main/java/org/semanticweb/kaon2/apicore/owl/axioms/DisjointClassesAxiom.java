/*
 * Immutable axiom stating that a set of class descriptions is disjoint, carrying annotations
 * through AbstractAxiom. Static create methods accept a collection, annotations plus a collection,
 * or varargs, and pass them through SetFactory.toSet. Parse reads the descriptions from a token
 * stream and asks the manager's factory for the axiom. Rendering is delegated to a
 * SquaredBracketFormatter visitor, and equality uses the annotations and the description set.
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
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * DisjointClasses axiom.
 */
public class DisjointClassesAxiom extends AbstractAxiom implements DisjointClasses {

    private static final long serialVersionUID = 545363681616962640L;

    /**
     * The disjoint descriptions. Set semantics mean a description given twice counts once.
     */
    protected final Set<Description> descriptions;

    protected DisjointClassesAxiom(Set<Annotation> annotations, Set<Description> descriptions) {
        super(annotations);
        this.descriptions = descriptions;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        // Combines the annotations hash and the description-set hash as a*7+d; for a = 4 and d = 1
        // that is 29.
        result = result * 7 + descriptions.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Any DisjointClasses implementation is compared through its getters, so hashCode must
        // stay based on the same two values.
        if (!(other instanceof DisjointClasses))
            return false;
        DisjointClasses axiom = (DisjointClasses) other;
        return annotations.equals(axiom.getAnnotations()) && descriptions.equals(axiom.getDescriptions());
    }

    public static DisjointClassesAxiom create(Collection<? extends Description> descriptions) {
        return new DisjointClassesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(descriptions));
    }

    public static DisjointClassesAxiom create(Collection<Annotation> annotations, Collection<? extends Description> descriptions) {
        return new DisjointClassesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(descriptions));
    }

    public static DisjointClassesAxiom create(Description... descriptions) {
        return new DisjointClassesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(descriptions));
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static DisjointClasses parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        // Insertion order is preserved for later iteration, while duplicate descriptions are
        // silently merged.
        Set<Description> descriptions = new LinkedHashSet<Description>();
        // TokenParserUtil.parseDescription consumes one whole description per call. An empty
        // bracket produces an empty set.
        while (tokenizer.ttype != ']')
            descriptions.add(TokenParserUtil.parseDescription(tokenizer, namespaces));
        // Construction goes through the factory, so the concrete class of the returned axiom is
        // decided there.
        return KAON2Manager.factory().disjointClasses(descriptions);
    }

}
