/*
 * Represents an enumeration of individuals, held as a set and interned through a shared pool. Both
 * create methods first turn their input into a set with SetFactory and then intern the result, so
 * enumerations with the same members, in any order, share one instance. The enumeration counts as
 * already normalized and simple, and its complement is delegated to ComplementFactory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Enumeration of individuals.
 */
public class ObjectOneOfImpl extends TokenParserUtil implements ObjectOneOf {

    private static final long serialVersionUID = 1851537126674979378L;

    /**
     * The set is returned as is by getIndividuals, and it takes part in hashing and matching, so
     * changing it after creation would break the pool's lookup.
     */
    protected final Set<Individual> individuals;

    protected ObjectOneOfImpl(Set<Individual> individuals) {
        this.individuals = individuals;
    }

    public Set<Individual> getIndividuals() {
        return individuals;
    }

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    /**
     * An enumeration has no complement in the other restriction forms, so it is wrapped by
     * ComplementFactory.
     */
    public Description getComplementNNF() {
        return ComplementFactory.create(this);
    }

    public Description getSimplified() {
        return this;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<ObjectOneOfImpl> pool = new InternPool<ObjectOneOfImpl>();

    public int computeHashCode() {
        // Uses the set hash code, which by the Set contract depends only on the members, not their
        // order.
        return individuals.hashCode();
    }

    public boolean matches(InternableElement element) {
        ObjectOneOfImpl other = (ObjectOneOfImpl) element;
        // Set equality compares members, so {a, b} matches {b, a}.
        return individuals.equals(other.individuals);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ObjectOneOfImpl create(Collection<Individual> individuals) {
        // The collection is turned into a set before interning, so its order does not affect which
        // instance is returned.
        return pool.intern(new ObjectOneOfImpl(SetFactory.toSet(individuals)));
    }

    public static ObjectOneOfImpl create(Individual... individuals) {
        // Same as the collection form, for individuals given directly as arguments.
        return pool.intern(new ObjectOneOfImpl(SetFactory.toSet(individuals)));
    }

}
