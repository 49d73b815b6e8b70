/*
 * Immutable axiom holding a set of individuals plus the annotations kept by AbstractAxiom. It can
 * be built from a collection, from a collection with annotations, or from varargs, each turned
 * into a set by SetFactory. It can also be read from a token stream by parse, which builds its
 * result through the manager's factory rather than through these constructors. Output goes through
 * a visitor, and equality and hashing use the annotations and the individual set.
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
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * DifferentIndividuals axiom.
 */
public class DifferentIndividualsAxiom extends AbstractAxiom implements DifferentIndividuals {

    private static final long serialVersionUID = 3741603982383516983L;

    protected final Set<Individual> individuals;

    protected DifferentIndividualsAxiom(Set<Annotation> annotations, Set<Individual> individuals) {
        super(annotations);
        this.individuals = individuals;
    }

    public Set<Individual> getIndividuals() {
        return individuals;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        // Set hashes do not depend on element order, so the same individuals listed in another
        // order hash alike. With annotations hash 2 and set hash 10 the result is 24.
        result = result * 7 + individuals.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Accepts any DifferentIndividuals implementation and compares through its getters. Equal
        // sets of individuals match regardless of the concrete set class.
        if (!(other instanceof DifferentIndividuals))
            return false;
        DifferentIndividuals axiom = (DifferentIndividuals) other;
        return annotations.equals(axiom.getAnnotations()) && individuals.equals(axiom.getIndividuals());
    }

    public static DifferentIndividualsAxiom create(Collection<? extends Individual> individuals) {
        return new DifferentIndividualsAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(individuals));
    }

    public static DifferentIndividualsAxiom create(Collection<Annotation> annotations, Collection<? extends Individual> individuals) {
        return new DifferentIndividualsAxiom(SetFactory.toSet(annotations), SetFactory.toSet(individuals));
    }

    public static DifferentIndividualsAxiom create(Individual... individuals) {
        return new DifferentIndividualsAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(individuals));
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static DifferentIndividuals parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        // A LinkedHashSet keeps the individuals in reading order and drops repeats, so reading a,
        // b, a yields the two-element set {a, b}.
        Set<Individual> individuals = new LinkedHashSet<Individual>();
        // Each IndividualParser call has to move the tokenizer forward, or the loop never reaches
        // the bracket. The closing bracket itself is left unconsumed.
        while (tokenizer.ttype != ']')
            individuals.add(IndividualParser.parse(tokenizer, namespaces));
        // The result comes from the factory, so callers only know it is a DifferentIndividuals,
        // not necessarily this class.
        return KAON2Manager.factory().differentIndividuals(individuals);
    }

}
