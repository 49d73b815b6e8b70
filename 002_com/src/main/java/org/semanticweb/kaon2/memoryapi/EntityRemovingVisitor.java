/*
 * Walks the parts of an axiom being removed, as the counterpart of the adding visitor. Each
 * predicate symbol, class, datatype, property or individual it visits has its one-element tuple
 * deleted from the store extension for its type. Constants and functional terms are deleted from
 * the shared term extension. Class membership axioms with a non-class description unregister that
 * description. The two sets passed in are updated as deletions succeed, so one visitor carries
 * that bookkeeping across all the axioms it visits.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;
import org.semanticweb.kaon2.util.AxiomTraversalVisitor;

/**
 * This is an axiom traversal visitor for processing bits and pieces that are removed from the ontology.
 */
public class EntityRemovingVisitor extends AxiomTraversalVisitor {
    /**
     * May be null, which stops collectEntity from touching either set; otherwise it receives
     * entities whose deletion returned true but that were not in existingEntities.
     */
    protected final Set<Entity> changedEntities;
    /**
     * An entity whose deletion returned true is removed from here, and only entities missing from
     * it move on to changedEntities.
     */
    protected final Set<Entity> existingEntities;
    /**
     * One-slot tuple reused for every delete, so each call overwrites slot 0 rather than
     * allocating a new array.
     */
    protected final Object[] argumentBuffer;
    final AxiomExtractorOwner ontology;

    public EntityRemovingVisitor(final AxiomExtractorOwner ontology, final Set changedEntities, final Set existingEntities) {
        this.ontology = ontology;
        this.changedEntities = changedEntities;
        this.existingEntities = existingEntities;
        // Both sets are kept by reference, so the caller sees every change made during traversal.
        argumentBuffer = new Object[1];
    }

    @Override
    public Object visit(final Constant constant) {
        // Terms are not entities, so they are deleted from the term extension rather than from a
        // per-type one.
        collectTerm(constant);
        return null;
    }

    @Override
    public Object visit(final FunctionalTerm functionalTerm) {
        collectTerm(functionalTerm);
        return null;
    }

    @Override
    public Object visit(final PredicateSymbol predicateSymbol) {
        // Each entity visit passes its own class, so collectEntity deletes from the extension the
        // store keeps for that type.
        collectEntity(PredicateSymbol.class, predicateSymbol);
        return null;
    }

    @Override
    public Object visit(final OWLClass owlClass) {
        collectEntity(OWLClass.class, owlClass);
        return null;
    }

    @Override
    public Object visit(final Datatype datatype) {
        collectEntity(Datatype.class, datatype);
        return null;
    }

    @Override
    public Object visit(final DataProperty dataProperty) {
        collectEntity(DataProperty.class, dataProperty);
        return null;
    }

    @Override
    public Object visit(final ObjectProperty objectProperty) {
        collectEntity(ObjectProperty.class, objectProperty);
        return null;
    }

    @Override
    public Object visit(final AnnotationProperty annotationProperty) {
        collectEntity(AnnotationProperty.class, annotationProperty);
        return null;
    }

    @Override
    public Object visit(final Individual individual) {
        collectEntity(Individual.class, individual);
        return null;
    }

    @Override
    public Object visit(final ClassMember classMember) {
        final Description description = classMember.getDescription();
        // Named classes are skipped and only complex descriptions are unregistered, before the
        // base traversal handles the axiom.
        if ((description instanceof OWLClass) == false)
            ontology.descriptionRegistry.unregister(description);
        return super.visit(classMember);
    }

    /**
     * Removes the entity's tuple from the extension for its type; the sets are updated only if
     * deleteTuple removes its last reference.
     */
    protected <T extends Entity> void collectEntity(final Class<T> type, final T entity) {
        final PredicateSymbol predicateForType = ontology.store.predicateFor(type);
        final MemoryExtension memoryExtension = ontology.store.getExtension(predicateForType);
        argumentBuffer[0] = entity;
        // Order matters: existingEntities.remove runs only after deleteTuple returned true and
        // changedEntities is non-null. For example, deleting a class that is in existingEntities
        // just drops it from that set, while one that is not there is added to changedEntities.
        if (memoryExtension.deleteTuple(argumentBuffer) && changedEntities != null && existingEntities.remove(entity) == false) {
            changedEntities.add(entity);
        }
    }

    /**
     * The deleteTuple result is ignored, so removing a term that is absent has no effect here.
     */
    protected void collectTerm(final Term term) {
        final MemoryExtension memoryExtension = ontology.store.getExtension(DummyTerm.termPredicate);
        // Shares the buffer with collectEntity, overwriting whatever entity was left in slot 0.
        argumentBuffer[0] = term;
        memoryExtension.deleteTuple(argumentBuffer);
    }
}
