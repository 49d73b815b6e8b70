package org.semanticweb.kaon2.reasoner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.util.AxiomTraversalVisitor;

/**
 * A simple visitor for counting the occurrences of entities.
 */
public class EntityCounter extends AxiomTraversalVisitor {
    /**
     * Mapping from entities to counters.
     */
    protected Map<Entity,EntityCount> entityCounts=new HashMap<Entity,EntityCount>();

    /**
     * Increment the counter of the supplied entity.
     *
     * @param entity the entity to count
     */
    protected void countEntity(Entity entity) {
        // The first occurrence creates a counter object that the increment below then brings to
        // one.
        EntityCount entityCount=entityCounts.get(entity);
        if (entityCount==null) {
            entityCount=new EntityCount(entity);
            entityCounts.put(entity,entityCount);
        }
        ++entityCount.count;
    }

    @Override
    public Object visit(Individual individual) {
        countEntity(individual);
        return null;
    }

    @Override
    public Object visit(DataProperty question) {
        countEntity(question);
        return null;
    }

    @Override
    public Object visit(ObjectProperty role) {
        countEntity(role);
        return null;
    }

    @Override
    public Object visit(Datatype datatype) {
        countEntity(datatype);
        return null;
    }

    @Override
    public Object visit(OWLClass owlClass) {
        countEntity(owlClass);
        return null;
    }

    /**
     * Emit the counted predicates and individuals in an order according to their frequency.
     *
     * @param increasingFrequencies true if we should emit in increasing order of frequencies, false for decreasing
     * @param context the context to write the entities to
     */
    public void emitEntities(boolean increasingFrequencies,Context context) {
        boolean flag=Flags.enabled;
        // Sort entities by their frequency
        EntityCount[] counts=new EntityCount[entityCounts.size()];
        entityCounts.values().toArray(counts);
        // The comparator picks ascending or descending order by count; ties are ordered however
        // the comparator decides.
        Arrays.sort(counts,increasingFrequencies ? FrequencyComparator.INSTANCE : DescendingCountComparator.COMPARATOR);
        for (EntityCount entityCount : counts) {
            Entity entity=entityCount.entity;
            if (entity instanceof Predicate) {
                // Predicates go into the predicate sort with their arity.
                context.addSymbol(Atom.SORT_PREDICATE,0,entityCount.entity,((Predicate)entity).getArity());
                // A predicate is not also tested as an individual unless the flag is on.
                if (!flag)
                    continue;
            }
            // Individuals go into the abstract domain sort with arity zero; other entities are not
            // emitted.
            if (entity instanceof Individual)
                context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN,1,entityCount.entity,0);
            // With the flag on only the most or least frequent entity is emitted.
            if (flag)
                break;
        }
    }
}
