/*
 * Turns OWL individual assertions into facts on the loader's output sink: same and different
 * individuals become equalities or inequalities, and data and object property members become
 * positive or negative property facts. Each visit method wraps its facts between startAxiom and
 * endAxiom on the loader's transaction listener, so it must run inside a transaction that
 * OntologyLoader.process has begun. A checked KAON2Exception is wrapped in the unchecked
 * ReasonerException so it can leave the visitor, and process unwraps it again. Axiom kinds without
 * an override here fall through to KAON2VisitorAdapter.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

public class AxiomFactVisitor extends KAON2VisitorAdapter {

    /**
     * Package-visible loader; every visit method writes through its transaction and outputSink
     * fields.
     */
    final OntologyLoader loader;
    /**
     * Message for the exception thrown when an object property member axiom does not name a plain
     * ObjectProperty; set once in the static initializer.
     */
    private final static String ERROR_MESSAGE;

    protected AxiomFactVisitor(OntologyLoader context) {
        this.loader = context;
    }

    @Override
    public Object visit(SameIndividual axiom) {
        try {
            loader.transaction.startAxiom(axiom);
            Individual[] individuals = new Individual[axiom.getIndividuals().size()];
            axiom.getIndividuals().toArray(individuals);
            // Chains only neighbouring individuals, so n individuals give n-1 equalities: for [a,
            // b, c] the sink gets a=b and b=c. A list of one or zero individuals emits nothing but
            // still opens and closes the axiom.
            for (int i = 0; i < individuals.length - 1; i++)
                loader.outputSink.addEquality(true, individuals[i], individuals[i + 1]);
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            // The visitor's return type cannot declare checked exceptions, so the failure travels
            // unchecked until process rethrows the cause.
            throw new ReasonerException(e);
        }
        return null;
    }

    @Override
    public Object visit(DifferentIndividuals axiom) {
        try {
            loader.transaction.startAxiom(axiom);
            Individual[] individuals = new Individual[axiom.getIndividuals().size()];
            axiom.getIndividuals().toArray(individuals);
            // Emits every unordered pair exactly once, n(n-1)/2 inequalities: four individuals
            // give six calls, and the j > i bound skips both self-pairs and mirrored duplicates.
            for (int i = 0; i < individuals.length; i++)
                for (int j = i + 1; j < individuals.length; j++)
                    loader.outputSink.addEquality(false, individuals[i], individuals[j]);
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
        return null;
    }

    @Override
    public Object visit(DataPropertyMember axiom) {
        try {
            loader.transaction.startAxiom(axiom);
            // The true flag marks a positive assertion; the negative variant below sends the same
            // arguments with false.
            loader.outputSink.addDataPropertyFact(true, (DataProperty) axiom.getDataProperty(), axiom.getSourceIndividual(), axiom.getTargetValue());
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
        return null;
    }

    @Override
    public Object visit(NegativeDataPropertyMember axiom) {
        try {
            loader.transaction.startAxiom(axiom);
            loader.outputSink.addDataPropertyFact(false, (DataProperty) axiom.getDataProperty(), axiom.getSourceIndividual(), axiom.getTargetValue());
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
        return null;
    }

    @Override
    public Object visit(ObjectPropertyMember axiom) {
        // The check runs before startAxiom, so a rejected axiom never leaves a started axiom
        // without its matching endAxiom.
        if (!(axiom.getObjectProperty() instanceof ObjectProperty))
            throw new ReasonerException(new KAON2Exception(ERROR_MESSAGE));
        try {
            loader.transaction.startAxiom(axiom);
            loader.outputSink.addObjectPropertyFact(true, (ObjectProperty) axiom.getObjectProperty(), axiom.getSourceIndividual(), axiom.getTargetIndividual());
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
        return null;
    }

    @Override
    public Object visit(NegativeObjectPropertyMember axiom) {
        if (!(axiom.getObjectProperty() instanceof ObjectProperty))
            throw new ReasonerException(new KAON2Exception(ERROR_MESSAGE));
        try {
            loader.transaction.startAxiom(axiom);
            loader.outputSink.addObjectPropertyFact(false, (ObjectProperty) axiom.getObjectProperty(), axiom.getSourceIndividual(), axiom.getTargetIndividual());
            loader.transaction.endAxiom(axiom);
        } catch (KAON2Exception e) {
            throw new ReasonerException(e);
        }
        return null;
    }

    static {
        ERROR_MESSAGE = decode("");
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(String masked) {
        // Each character is XORed with one of five masks chosen by its position modulo 5, so
        // applying the same key twice restores the input.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
