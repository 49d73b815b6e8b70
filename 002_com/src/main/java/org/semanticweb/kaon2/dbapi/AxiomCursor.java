/*
 * Turns the rows of several sub-cursors into axioms, where predicates[i] is the predicate whose
 * rows sub-cursor i yields. readRow chooses the kind of axiom from the predicate. A class
 * predicate gives class membership. Object, data and annotation properties give property members
 * or entity annotations. The equality and inequality predicates give same-individual and
 * different-individuals axioms. Any other predicate gives a positive literal over the row's
 * values.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;

public class AxiomCursor extends AbstractCursor<Axiom> {
    
    /**
     * Parallel to subCursors and indexed by cursorIndex.
     */
    protected Predicate[] predicates;
    
    public AxiomCursor(ExecutionContext input, ResultCursor[] subCursors, Predicate[] predicates) throws KAON2Exception {
        super(input, subCursors);
        this.predicates = predicates;
    }
    
    @Override
    protected Axiom readRow() throws KAON2Exception {
        // cursorIndex is the index of the open sub-cursor, so this is the predicate that its rows
        // belong to.
        final Predicate current = predicates[cursorIndex];
        final Object[] in = this.current.currentRow();
        
        if(current instanceof OWLClass) {
            return KAON2Manager.factory().classMember((OWLClass)current, (Individual)in[0]);
        } else if(current instanceof ObjectProperty) {
            return KAON2Manager.factory().objectPropertyMember((ObjectProperty)current, (Individual)in[0], (Individual)in[1]);
        } else if(current instanceof DataProperty) {
            return KAON2Manager.factory().dataPropertyMember((DataProperty)current, (Individual)in[0], toConstant(in[1]));
        } else if(current instanceof AnnotationProperty) {
            return KAON2Manager.factory().entityAnnotation((AnnotationProperty)current, (Individual)in[0], toConstant(in[1]));
        } else if(KAON2Manager.factory().equal().equals(current)) {
            return KAON2Manager.factory().sameIndividual(new Individual[] {(Individual)in[0], (Individual)in[1]});
        } else if(KAON2Manager.factory().notEqual().equals(current)) {
            return KAON2Manager.factory().differentIndividuals(new Individual[] {(Individual)in[0], (Individual)in[1]});
        } else {
            // Values that are not already terms are wrapped as constants; for example, a row
            // holding an individual and a string gives the terms [individual, constant(string)].
            final Term[] terms = new Term[in.length];
            for(int index=0; index<terms.length; ++index) {
                final Object o = in[index];
                if(o instanceof Term) {
                    terms[index] = (Term)in[index];
                } else {
                    terms[index] = KAON2Manager.factory().constant(o);
                }
            }
            return KAON2Manager.factory().literal(true, current, terms);
        }
    }
    
    /**
     * Passes constants through unchanged and wraps any other value with the factory's constant.
     */
    protected static Constant toConstant(Object in) {
        if(in instanceof Constant) {
            return (Constant)in;
        } else {
            return KAON2Manager.factory().constant(in);
        }
    }
}
