/*
 * Collects facts about properties and answers questions about them later. Inverse pairs go into a
 * two-way map, and sub-property links go into an object graph and a data graph. Further sets
 * record closed, selected, marked and asymmetric properties, and integer indices are filed per
 * property. computeSubsumptionClosure has to run after all object property links and closed
 * properties are registered: it spreads closedness over graph components and rebuilds
 * subsumptionGraph, which computeIndexedPairs, isDisjointFromSuperProperties and
 * getSharedClosedProperties read. When Flags.testMode is set, the loops in this class stop after
 * their first element.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.util.graph.Component;

/**
 * Stores inverse properties, the property hierarchies and several sets of marked properties.
 */
public class InverseRegistry {

    /**
     * Prefix of every fresh inverse name made by getOrCreateInverseProperty; addIndexedPairs skips
     * properties whose URI starts with it.
     */
    protected static final String uriPrefix="".intern();
    
    /**
     * Kept symmetric by addInversePair: each property maps to its inverse and the inverse maps
     * back.
     */
    protected final Map<ObjectProperty,ObjectProperty> inverseProperties;
    protected final org.semanticweb.kaon2.util.graph.Digraph<DataProperty> dataPropertyGraph;
    /**
     * Edges run from sub-property to super-property, as added by addObjectSubsumption. Inverse
     * pairs and closed properties are added as bare vertices so that they take part in the
     * component analysis.
     */
    protected final org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty> objectPropertyGraph;
    /**
     * Next number for a fresh inverse name; it goes up by one for each property created.
     */
    protected int freshCounter;
    protected final Set<ObjectProperty> closedProperties;
    /**
     * Not final because computeSubsumptionClosure replaces it; until that runs it holds no edges.
     */
    protected org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty> subsumptionGraph;
    protected final Set<ObjectProperty> selectedProperties;
    protected final Set<DataProperty> markedDataProperties;
    protected final Set<ObjectProperty> asymmetricProperties;
    protected final Set<DataProperty> asymmetricDataProperties;
    /**
     * Each property maps to a mutable set of indices, created on first use by
     * addObjectPropertyIndex.
     */
    protected final Map<ObjectProperty,Set<Integer> > objectPropertyIndices;
    protected final Map<DataProperty,Set<Integer> > dataPropertyIndices;

    public InverseRegistry() {
        this.inverseProperties = new HashMap<ObjectProperty,ObjectProperty>();
        this.dataPropertyGraph = new org.semanticweb.kaon2.util.graph.Digraph<DataProperty>();
        this.objectPropertyGraph = new org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty>();
        this.closedProperties = new HashSet<ObjectProperty>();
        this.subsumptionGraph = new org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty>();
        this.selectedProperties = new HashSet<ObjectProperty>();
        this.markedDataProperties = new HashSet<DataProperty>();
        this.asymmetricProperties = new HashSet<ObjectProperty>();
        this.asymmetricDataProperties = new HashSet<DataProperty>();
        this.objectPropertyIndices = new HashMap<ObjectProperty,Set<Integer> >();
        this.dataPropertyIndices = new HashMap<DataProperty,Set<Integer> >();
    }

    /**
     * Copies the maps and sets into new collections, but subsumptionGraph is the same object as in
     * registry. The index maps are copied shallowly, so their Set<Integer> values are shared:
     * adding an index for an already known property through either registry shows in both.
     * freshCounter continues from registry's value.
     */
    public InverseRegistry(InverseRegistry registry) {
        this.inverseProperties = new HashMap<ObjectProperty,ObjectProperty>(registry.inverseProperties);
        this.dataPropertyGraph = new org.semanticweb.kaon2.util.graph.Digraph<DataProperty>(registry.dataPropertyGraph);
        this.objectPropertyGraph = new org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty>(registry.objectPropertyGraph);
        this.freshCounter = registry.freshCounter;
        this.closedProperties = new HashSet<ObjectProperty>(registry.closedProperties);
        this.subsumptionGraph = registry.subsumptionGraph;
        this.selectedProperties = new HashSet<ObjectProperty>(registry.selectedProperties);
        this.markedDataProperties = new HashSet<DataProperty>(registry.markedDataProperties);
        this.asymmetricProperties = new HashSet<ObjectProperty>(registry.asymmetricProperties);
        this.asymmetricDataProperties = new HashSet<DataProperty>(registry.asymmetricDataProperties);
        this.objectPropertyIndices = new HashMap<ObjectProperty,Set<Integer> >(registry.objectPropertyIndices);
        this.dataPropertyIndices = new HashMap<DataProperty,Set<Integer> >(registry.dataPropertyIndices);
    }

    /**
     * Also adds the property as a vertex, so computeSubsumptionClosure sees it even when it has no
     * sub-property links. Only an inverse known at this moment is closed as well; an inverse
     * registered later through addInversePair is not.
     */
    public void addClosedProperty(ObjectProperty property) {
        objectPropertyGraph.addVertex(property);
        closedProperties.add(property);
        ObjectProperty inverse=getInverseProperty(property);
        if (inverse!=null) closedProperties.add(inverse);
    }

    public boolean isClosedProperty(ObjectProperty property) {
        return closedProperties.contains(property);
    }

    public void markSelectedProperty(ObjectProperty property) {
        selectedProperties.add(property);
    }

    public boolean isSelectedProperty(ObjectProperty property) {
        return selectedProperties.contains(property);
    }

    public void addMarkedDataProperty(DataProperty property) {
        markedDataProperties.add(property);
    }

    public boolean isMarkedDataProperty(DataProperty property) {
        return markedDataProperties.contains(property);
    }

    public void addAsymmetricProperty(ObjectProperty property) {
        asymmetricProperties.add(property);
    }

    public boolean isAsymmetricProperty(ObjectProperty property) {
        return asymmetricProperties.contains(property);
    }

    public void addAsymmetricDataProperty(DataProperty property) {
        asymmetricDataProperties.add(property);
    }

    public boolean isAsymmetricDataProperty(DataProperty property) {
        return asymmetricDataProperties.contains(property);
    }

    /**
     * The set absorbs a repeated index for the same property.
     */
    public void addObjectPropertyIndex(int index,ObjectProperty property) {
        Set<Integer> set=objectPropertyIndices.get(property);
        if (set==null) {
            set=new HashSet<Integer>();
            objectPropertyIndices.put(property,set);
        }
        set.add(index);
    }

    public void addDataPropertyIndex(int index,DataProperty property) {
        Set<Integer> set=dataPropertyIndices.get(property);
        if (set==null) {
            set=new HashSet<Integer>();
            dataPropertyIndices.put(property,set);
        }
        set.add(index);
    }

    /**
     * For each selected property, walks all ordered pairs of its successors in subsumptionGraph
     * other than the property itself. This includes a property paired with itself, which
     * addIndexedPairs rejects. Each pair is also tried with the inverse of either or both members
     * where one exists. For example, with successors A and B, A's indices {2} and B's indices
     * {3,7}, the pair (A,B) yields (3,A) and (7,A) and the pair (B,A) yields (2,B). Needs
     * computeSubsumptionClosure first.
     */
    public Set<ObjectPair> computeIndexedPairs() {
        boolean testmode=Flags.testMode;
        Set<ObjectPair> result=new HashSet<ObjectPair>();
        Iterator<ObjectProperty> iterator=selectedProperties.iterator();
        while (iterator.hasNext()) {
            ObjectProperty selProp=iterator.next();
            Iterator<ObjectProperty> subIterator1=subsumptionGraph.getSuccessors(selProp).iterator();
            while (subIterator1.hasNext()) {
                ObjectProperty subProp1=subIterator1.next();
                if (!subProp1.equals(selProp)) {
                    Iterator<ObjectProperty> subIterator2=subsumptionGraph.getSuccessors(selProp).iterator();
                    while (subIterator2.hasNext()) {
                        ObjectProperty subProp2=subIterator2.next();
                        if (!subProp2.equals(selProp)) {
                            addIndexedPairs(result,subProp1,subProp2);
                            // also the combinations with the inverses of both properties
                            ObjectProperty invSubProp1=getInverseProperty(subProp1);
                            ObjectProperty invSubProp2=getInverseProperty(subProp2);
                            if (invSubProp1!=null) addIndexedPairs(result,invSubProp1,subProp2);
                            if (invSubProp2!=null) addIndexedPairs(result,subProp1,invSubProp2);
                            if (invSubProp1!=null && invSubProp2!=null) addIndexedPairs(result,invSubProp1,invSubProp2);
                        }
                        if (testmode) break;
                    }
                }
                if (testmode) break;
            }
            if (testmode) break;
        }
        return result;
    }

    protected void addIndexedPairs(Set<ObjectPair> result,ObjectProperty subProp1,ObjectProperty subProp2) {
        boolean testmode=Flags.testMode;
        // Rejects equal properties and fresh inverses, then pairs subProp1 with every index filed
        // under subProp2; a subProp2 without indices adds nothing.
        if (!subProp1.equals(subProp2) && !subProp1.getURI().startsWith(uriPrefix) && !subProp2.getURI().startsWith(uriPrefix)) {
            Set<Integer> indices1=objectPropertyIndices.get(subProp2);
            if (indices1!=null) {
                Iterator<Integer> indexIter1=indices1.iterator();
                while (indexIter1.hasNext()) {
                    Integer index1=indexIter1.next();
                    result.add(new ObjectPair(index1.intValue(),subProp1));
                    if (testmode) break;
                }
            }
        }
    }

    /**
     * Overwrites any earlier inverse of either argument in the map.
     */
    public void addInversePair(ObjectProperty first,ObjectProperty second) {
        objectPropertyGraph.addVertex(first);
        objectPropertyGraph.addVertex(second);
        inverseProperties.put(first,second);
        inverseProperties.put(second,first);
    }

    public void addObjectSubsumption(ObjectProperty subProp,ObjectProperty superProp) {
        objectPropertyGraph.addVertex(subProp);
        objectPropertyGraph.addVertex(superProp);
        objectPropertyGraph.addEdge(subProp,superProp);
    }

    public void addDataSubsumption(DataProperty subProp,DataProperty superProp) {
        dataPropertyGraph.addVertex(subProp);
        dataPropertyGraph.addVertex(superProp);
        dataPropertyGraph.addEdge(subProp,superProp);
    }

    /**
     * Successors in objectPropertyGraph are the direct super-properties given to
     * addObjectSubsumption, not the closure.
     */
    public boolean hasSuperProperties(ObjectProperty property) {
        return !objectPropertyGraph.getSuccessors(property).isEmpty();
    }

    public boolean hasSuperDataProperties(DataProperty property) {
        return !dataPropertyGraph.getSuccessors(property).isEmpty();
    }

    public ObjectProperty getInverseProperty(ObjectProperty property) {
        return inverseProperties.get(property);
    }

    /**
     * When no inverse is known, creates a property named from uriPrefix and freshCounter and
     * registers the pair both ways, so a second call returns the same property. With freshCounter
     * at 4 the name is uriPrefix followed by 4, and the counter moves to 5.
     */
    public ObjectProperty getOrCreateInverseProperty(ObjectProperty property) {
        ObjectProperty inverse=inverseProperties.get(property);
        if (inverse==null) {
            inverse=KAON2Manager.factory().objectProperty(uriPrefix+(freshCounter++)+"");
            addInversePair(property,inverse);
        }
        return inverse;
    }
    
    public void computeSubsumptionClosure() {
        boolean testmode=Flags.testMode;

        // marking whole components that contain a closed property as closed
        org.semanticweb.kaon2.util.graph.ComponentGraph<ObjectProperty> connectivityInspector=new org.semanticweb.kaon2.util.graph.ComponentGraph<ObjectProperty>(objectPropertyGraph);
        // Any component that shares at least one member with closedProperties gets all its members
        // closed, so one closed property closes every property in its component.
        Iterator<Component<ObjectProperty>> iterator=connectivityInspector.getComponents().iterator();
        while (iterator.hasNext()) {
            Component<ObjectProperty> component=iterator.next();
            if (!areDisjoint(component,closedProperties)) closedProperties.addAll(component);
            if (testmode) break;
        }

        // building the properties subsumption graph
        subsumptionGraph=new org.semanticweb.kaon2.util.graph.Digraph<ObjectProperty>();
        iterator=connectivityInspector.getComponents().iterator();
        while (iterator.hasNext()) {
            Component<ObjectProperty> component1=iterator.next();
            Iterator<ObjectProperty> localIterator1=component1.iterator();
            while (localIterator1.hasNext()) {
                ObjectProperty property1=localIterator1.next();
                subsumptionGraph.addVertex(property1);
                Iterator<Component<ObjectProperty> > iterator2=connectivityInspector.getSuccessors(component1).iterator();
                while (iterator2.hasNext()) {
                    Component<ObjectProperty> component2=iterator2.next();
                    Iterator<ObjectProperty> localIterator2=component2.iterator();
                    while (localIterator2.hasNext()) {
                        ObjectProperty property2=localIterator2.next();
                        subsumptionGraph.addVertex(property2);
                        // Each member of a successor component gets an edge to every member of
                        // component1, the opposite direction from the one getSuccessors reports.
                        // Members of the same component get no edges among themselves here.
                        subsumptionGraph.addEdge(property2,property1);
                        if (testmode) break;
                    }
                    if (testmode) break;
                }
                if (testmode) break;
            }
            if (testmode) break;
        }
        // After the closure, a property's successors include those reached through chains of
        // components, not only adjacent ones.
        subsumptionGraph.computeTransitiveClosure();
    }

    /**
     * Returns the first member, in the set's iteration order, that has a registered inverse, or
     * null when no member has one or the set is empty.
     */
    protected ObjectProperty findInvertibleProperty(Set<ObjectProperty> closedSubsumers) {
        boolean testmode=Flags.testMode;
        Iterator<ObjectProperty> iterator=closedSubsumers.iterator();
        while (iterator.hasNext()) {
            ObjectProperty property=iterator.next();
            if (inverseProperties.containsKey(property)) return property;
            if (testmode) break;
        }
        return null;
    }

    /**
     * Outside test mode, iterates the smaller set and probes the larger one. Returns false on the
     * first shared element, and true whenever either set is empty.
     */
    protected <T> boolean areDisjoint(Set<T> set1,Set<T> set2) {
        boolean testmode=Flags.testMode;
        Set<T> smaller,larger;
        if (set1.size()<set2.size()) {
            smaller=set1;
            larger=set2;
            if (testmode) {
                smaller=set2;
                larger=set1;
            }
        }
        else  {
            smaller=set2;
            larger=set1;
        }
        Iterator<T> iterator=smaller.iterator();
        while (iterator.hasNext()) {
            T element=iterator.next();
            if (larger.contains(element)) return false;
            if (testmode) break;
        }
        return true;
    }

    /**
     * Builds a new set, so neither argument is changed; outside test mode it iterates the smaller
     * argument.
     */
    protected <T> Set<T> intersectSets(Set<T> set1,Set<T> set2) {
        boolean testmode=Flags.testMode;
        Set<T> result=new HashSet<T>();
        Set<T> smaller,larger;
        if (set1.size()<set2.size()) {
            smaller=set1;
            larger=set2;
            if (testmode) {
                smaller=set2;
                larger=set1;
            }
        }
        else  {
            smaller=set2;
            larger=set1;
        }
        Iterator<T> iterator=smaller.iterator();
        while (iterator.hasNext()) {
            T element=iterator.next();
            if (larger.contains(element)) result.add(element);
            if (testmode) break;
        }
        return result;
    }

    /**
     * Tests closedProperties against the subject's successors in subsumptionGraph, so the answer
     * reflects the last run of computeSubsumptionClosure.
     */
    public boolean isDisjointFromSuperProperties(ObjectProperty subject) {
        return areDisjoint(closedProperties,subsumptionGraph.getSuccessors(subject));
    }

    /**
     * Returns a new set holding the closed properties among the subject's successors in
     * subsumptionGraph; changing it does not touch the registry.
     */
    public Set<ObjectProperty> getSharedClosedProperties(ObjectProperty subject) {
        return intersectSets(closedProperties,subsumptionGraph.getSuccessors(subject));
    }
}
