/*
 * Interned negation of a class description: create looks up an equal instance in a shared
 * InternPool, and readResolve does the same after deserialization. Equality for pooling is defined
 * by computeHashCode and matches, both based on the wrapped description. The NNF methods swap
 * roles with the inner description, and getSimplified simplifies the inner first, then removes
 * double negation, swaps THING and NOTHING, and pushes negation into conjunctions and
 * disjunctions.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * The complement of a description.
 */
public class ComplementFactory extends TokenParserUtil implements ObjectNot {

    private static final long serialVersionUID = 5528305236717513870L;

    protected final Description description;

    protected ComplementFactory(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * In negation normal form only named classes are complemented.
     */
    public boolean isInNNF() {
        // For a negated NamedClass this returns true; a negated conjunction or another negation
        // returns false.
        return description instanceof NamedClass;
    }

    public Description getNNF() {
        // The negation-normal form of this complement is the inner description's complement NNF.
        return description.getComplementNNF();
    }

    public Description getComplementNNF() {
        // Complementing a complement cancels the negation, leaving the inner description's own
        // NNF.
        return description.getNNF();
    }

    public Description getSimplified() {
        Description simplified = description.getSimplified();
        // Double negation: if the simplified inner is itself a negation of A, the result is A.
        if (simplified instanceof ObjectNot)
            return ((ObjectNot) simplified).getDescription();
        if (NamedClass.THING.equals(simplified))
            return NamedClass.NOTHING;
        if (NamedClass.NOTHING.equals(simplified))
            return NamedClass.THING;
        // The inner's getComplementNNF handles the conjunction or disjunction, and that result is
        // simplified again.
        if (simplified instanceof ObjectAnd || simplified instanceof ObjectOr)
            return simplified.getComplementNNF().getSimplified();
        return create(simplified);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    /**
     * Shared canonical instances for create and readResolve.
     */
    protected static final InternPool<ComplementFactory> pool = new InternPool<ComplementFactory>();

    public int computeHashCode() {
        // Negates the inner hash, so a description hashing to 42 gives -42, keeping a complement
        // apart from its description. Integer.MIN_VALUE stays unchanged under negation.
        return -description.hashCode();
    }

    public boolean matches(InternableElement element) {
        return description.equals(((ComplementFactory) element).description);
    }

    protected Object readResolve() {
        // Serialization hook that swaps a deserialized copy for the pooled instance.
        return pool.intern(this);
    }

    public static ComplementFactory create(Description description) {
        return pool.intern(new ComplementFactory(description));
    }

}
