/*
 * Immutable axiom stating that a set of class descriptions are equivalent, with annotations kept
 * by AbstractAxiom. It is built by three create overloads (collection, annotations with
 * collection, varargs), each routing its inputs through SetFactory.toSet. It is also built by
 * parse, which reads descriptions until a closing bracket and calls the manager's factory. The
 * visitor handles rendering, and equals and hashCode rest on the annotations and the description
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
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * EquivalentClasses axiom.
 */
public class EquivalentClassesAxiom extends AbstractAxiom implements EquivalentClasses {

    private static final long serialVersionUID = 7674918311415852851L;

    /**
     * The equivalent descriptions as a set, so their order never affects equality.
     */
    protected final Set<Description> descriptions;

    protected EquivalentClassesAxiom(Set<Annotation> annotations, Set<Description> descriptions) {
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
        // For annotations hash 6 and description-set hash 0 the result is 42. Because set hashes
        // ignore order, {A, B} and {B, A} agree.
        result = result * 7 + descriptions.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Matches any EquivalentClasses implementation and compares the annotations first, then
        // the descriptions.
        if (!(other instanceof EquivalentClasses))
            return false;
        EquivalentClasses axiom = (EquivalentClasses) other;
        return annotations.equals(axiom.getAnnotations()) && descriptions.equals(axiom.getDescriptions());
    }

    public static EquivalentClassesAxiom create(Collection<? extends Description> descriptions) {
        return new EquivalentClassesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(descriptions));
    }

    public static EquivalentClassesAxiom create(Collection<Annotation> annotations, Collection<? extends Description> descriptions) {
        return new EquivalentClassesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(descriptions));
    }

    public static EquivalentClassesAxiom create(Description... descriptions) {
        return new EquivalentClassesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(descriptions));
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static EquivalentClasses parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        // LinkedHashSet keeps first-seen order and collapses repeats: reading A, B, A stores A and
        // B only.
        Set<Description> descriptions = new LinkedHashSet<Description>();
        // Reads descriptions until the current token is the closing bracket, which stays
        // unconsumed. Each parseDescription call must advance past its own tokens.
        while (tokenizer.ttype != ']')
            descriptions.add(TokenParserUtil.parseDescription(tokenizer, namespaces));
        // The factory creates the final object, so the return type is only the EquivalentClasses
        // interface.
        return KAON2Manager.factory().equivalentClasses(descriptions);
    }

}
