/*
 * Walks the parts of an axiom being added. Each predicate symbol, class, datatype, property or
 * individual it visits is inserted as a one-element tuple into the store extension for that
 * entity's type. Constants and functional terms go into a single shared term extension instead.
 * Class membership axioms whose description is not a named class also register that description.
 * The two sets passed in are read and updated as inserts happen, so one visitor instance carries
 * that bookkeeping across every axiom it visits.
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
 * This is an axiom traversal visitor for processing bits and pieces that are added to the ontology.
 */
public class EntityAddingVisitor extends AxiomTraversalVisitor {
    /**
     * May be null, which turns off all set bookkeeping in collectEntity; when set, an entity found
     * here is removed from it instead of being collected.
     */
    protected final Set<Entity> pendingEntities;
    protected final Set<Entity> collectedEntities;
    /**
     * One-slot tuple reused for every insert, so each call overwrites slot 0 rather than
     * allocating a new array.
     */
    protected final Object[] argumentBuffer;
    final AxiomExtractorOwner ontology;

    public EntityAddingVisitor(final AxiomExtractorOwner ontology, final Set pendingEntities, final Set collectedEntities) {
        this.ontology = ontology;
        this.pendingEntities = pendingEntities;
        this.collectedEntities = collectedEntities;
        // Both sets are kept by reference, so the caller sees every change made during traversal.
        argumentBuffer = new Object[1];
    }

    @Override
    public Object visit(final Constant constant) {
        // Constants and functional terms are not entities, so they go to the term extension rather
        // than to a per-type one.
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
        // Each entity visit passes its own class, so collectEntity can ask the store for the
        // predicate of that type, e.g. OWLClass.class selects the extension kept for OWLClass.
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
        // Named classes are skipped and only complex descriptions are registered, before the base
        // traversal handles the axiom.
        if ((description instanceof OWLClass) == false)
            ontology.descriptionRegistry.register(description);
        // Returning the superclass result keeps the base visitor's traversal and return value for
        // this axiom.
        return super.visit(classMember);
    }

    /**
     * The sets are touched only when insertTuple returns false and pendingEntities is non-null,
     * and short-circuiting means pendingEntities.remove runs only then. For example, if
     * insertTuple returns false for an individual held in pendingEntities, it is just removed from
     * there; if it is absent there, it goes into collectedEntities.
     */
    protected <T extends Entity> void collectEntity(final Class<T> type, final T entity) {
        final PredicateSymbol predicateForType = ontology.store.predicateFor(type);
        final MemoryExtension memoryExtension = ontology.store.getExtension(predicateForType);
        argumentBuffer[0] = entity;
        // Entities that were not pending are recorded as collected.
        if (!memoryExtension.insertTuple(argumentBuffer) && pendingEntities != null && pendingEntities.remove(entity) == false) {
            collectedEntities.add(entity);
        }
    }

    /**
     * The result of insertTuple is ignored; the call is made only for its effect on the
     * extension.
     */
    protected void collectTerm(final Term term) {
        final MemoryExtension memoryExtension = ontology.store.getExtension(DummyTerm.termPredicate);
        // Shares the buffer with collectEntity, overwriting whatever entity was left in slot 0.
        argumentBuffer[0] = term;
        memoryExtension.insertTuple(argumentBuffer);
    }

}
