package org.semanticweb.kaon2.reasoner;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;

/**
 * Objects of this class keep the new classes and axioms generated while converting concepts.
 * <p/>
 * A context has a string prefix which is used for generating new class names, and a counter giving the next
 * number to append to it. A descendant context starts with copies of its parent's pending states, pending
 * axioms and counter, and looks up node states in its parent when it has none of its own.
 */
public class ConceptContext {
    /**
     * The parent context. Can be null.
     */
    protected final ConceptContext parent;

    /**
     * Map from descriptions to their node state in this context. These are local to this context.
     */
    protected final Map<Description,NodeState> states;

    /**
     * The string prefix that we use to generate new names.
     */
    protected final String prefix;

    /**
     * Visitor for computing the positive level.
     */
    protected final KAON2Visitor positiveLevelVisitor;

    /**
     * Visitor for computing the negative level.
     */
    protected final KAON2Visitor negativeLevelVisitor;

    /**
     * Visitor used to decide if a concept is secondary complex.
     */
    protected final KAON2Visitor satisfiabilityVisitor;

    /**
     * Visitor used to decide if a concept is primary complex.
     */
    protected final KAON2Visitor negationClassVisitor;

    /**
     * The counter of what the next number to append to the prefix should be.
     */
    protected int classCounter;

    /**
     * The list of pending states that have not been converted, i.e., for which no axioms have been
     * generated yet.
     */
    protected final List<NodeState> pendingStates;

    /**
     * The list of pending axioms that have not been returned.
     */
    protected final List<Description> pendingAxioms;

    /**
     * Construct an empty root context with some string prefix.
     * @param prefix the prefix for constructing names
     */
    public ConceptContext(String prefix) {
        this.parent=null;
        this.states=new HashMap<Description,NodeState>();
        this.prefix=prefix;
        this.positiveLevelVisitor=new PositiveLevelVisitor(this);
        this.negativeLevelVisitor=new NegativeLevelVisitor(this);
        this.satisfiabilityVisitor=new SecondaryComplexityChecker(this);
        this.negationClassVisitor=new PrimaryComplexityChecker(this);
        this.pendingStates=new LinkedList<NodeState>();
        this.pendingAxioms=new LinkedList<Description>();
    }

    /**
     * Construct a new descendant context.
     *
     * @param parent the parent context
     */
    public ConceptContext(ConceptContext parent) {
        this.parent=parent;
        this.states=new HashMap<Description,NodeState>();
        this.prefix=parent.prefix;
        this.positiveLevelVisitor=new PositiveLevelVisitor(this);
        this.negativeLevelVisitor=new NegativeLevelVisitor(this);
        this.satisfiabilityVisitor=new SecondaryComplexityChecker(this);
        this.negationClassVisitor=new PrimaryComplexityChecker(this);
        // A child starts with copies of its parent's pending lists, so taking items from the child
        // leaves the parent's lists unchanged.
        this.pendingStates=new LinkedList<NodeState>(this.parent.pendingStates);
        this.pendingAxioms=new LinkedList<Description>(this.parent.pendingAxioms);
        // The counter is copied rather than shared, so sibling contexts of one parent can create
        // the same class names.
        this.classCounter=parent.classCounter;
    }

    /**
     * @param concept the concept to test
     * @return true if the supplied concept is secondary complex in this context and false otherwise
     */
    public boolean isTrivial(Description concept) {
        return ((Boolean)concept.accept(this.satisfiabilityVisitor)).booleanValue();
    }

    /**
     * Get the positive level of a concept.
     *
     * @param concept the concept to compute a level for
     * @return the positive level
     */
    public int getPositiveLevel(Description concept) {
        NodeState nodeState=getEntry(concept);
        // A level of -1 means not yet computed; the value is cached in the node state after the
        // first visit.
        if (nodeState.positiveLevel==-1) {
            nodeState.positiveLevel=((Integer)concept.accept(this.positiveLevelVisitor)).intValue();
        }
        return nodeState.positiveLevel;
    }

    /**
     * Get the negative level of a concept.
     *
     * @param concept the concept to compute a level for
     * @return the negative level
     */
    public int getNegativeLevel(Description concept) {
        NodeState nodeState=getEntry(concept);
        // A level of -1 means not yet computed; the value is cached in the node state after the
        // first visit.
        if (nodeState.negativeLevel==-1) {
            nodeState.negativeLevel=((Integer)concept.accept(this.negativeLevelVisitor)).intValue();
        }
        return nodeState.negativeLevel;
    }

    /**
     * Return the new class to use for the negation of a particular concept. The class is created only once per
     * concept; later calls return the same one.
     *
     * @param concept the concept to negate
     * @return the negated concept in NNF
     */
    public Description getNegatedClass(Description concept) {
        return getOrCreateNegation(getEntry(concept));
    }

    /**
     * Creates the negation of the state's concept on first use: a fresh class if the positive level is above
     * zero, otherwise the complement of a fresh class. New negations are queued as pending states.
     */
    protected Description getOrCreateNegation(NodeState nodeState) {
        if (nodeState.negation==null) {
            OWLClass classForNegation=newClass();
            // A fresh class stands for the negation when the positive level is above zero;
            // otherwise its complement is used.
            if (getPositiveLevel(nodeState.description)>0) {
                nodeState.negation=classForNegation;
                if (Flags.enabled)
                    nodeState.negation=classForNegation.getComplementNNF();
            }
            else {
                nodeState.negation=classForNegation.getComplementNNF();
            }
            // New negations are put at the front, so the most recent one is converted first.
            pendingStates.add(0,nodeState);
        }
        return nodeState.negation;    	
    }

    /**
     * Return a node state for the supplied description.
     *
     * @param description the description to get the node state for
     * @return a node state for this description
     */
    protected NodeState getEntry(Description description) {
        NodeState entry=states.get(description);
        if (entry==null) {
            if (parent!=null) {
                // A parent's entry is copied into this context, so later changes here do not reach
                // the parent.
                entry=parent.getEntry(description);
                if (entry!=null) {
                    entry=new NodeState(entry);
                    states.put(description,entry);
                }
            }
            // A description unknown to every ancestor gets a fresh state in this context only.
            if (entry==null) {
                entry=new NodeState(description);
                states.put(description,entry);
            }
        }
        return entry;
    }

    /**
     * Return a positive class for the supplied concept. If the positive level of the concept is above zero, the class
     * used for its negation is returned; otherwise a new class is created and a pending axiom saying that the class
     * implies the concept is added. The class is computed only once per concept.
     *
     * @param description the description to check
     * @return a positive class for the supplied concept
     */
    public OWLClass getPositiveClass(Description description) {
        NodeState nodeState=getEntry(description);

        if (nodeState.positiveClass==null) {
            ObjectOr or;
            if (getPositiveLevel(description)>0) {
                // The negation is cast to a class, so it must be a named class and not a
                // complement here.
                nodeState.positiveClass=(OWLClass)getOrCreateNegation(nodeState);
                if (Flags.enabled) {
                    nodeState.positiveClass=newClass();
                    // The pending axiom not C or D says the new class C implies the description D.
                    or=KAON2Manager.factory().objectOr(KAON2Manager.factory().objectNot(nodeState.positiveClass),description);
                    pendingAxioms.add(or);
                }
            }
            else {
                nodeState.positiveClass=newClass();
                or=KAON2Manager.factory().objectOr(KAON2Manager.factory().objectNot(nodeState.positiveClass),description);
                pendingAxioms.add(or);
            }
        }
        return nodeState.positiveClass;
    }

    /**
     * Return a negative class for the supplied concept. On first use a new class is created and a pending axiom
     * saying that the negation of the concept implies this class is added.
     *
     * @param description the description to check
     * @return a negative class for the supplied concept
     */
    public OWLClass getNegativeClass(Description description) {
        NodeState nodeState=getEntry(description);

        if (nodeState.negativeClass==null) {
            nodeState.negativeClass=newClass();
            // The pending axiom N or not D says the negation of D implies the new class N.
            ObjectOr or=KAON2Manager.factory().objectOr(nodeState.negativeClass, KAON2Manager.factory().objectNot(description));
            pendingAxioms.add(or);
        }
        return nodeState.negativeClass;
    }

    /**
     * @return indicates if there are still any pending states
     */
    public boolean hasPendingStates() {
        return !pendingStates.isEmpty();
    }

    /**
     * @return the next pending state
     */
    public Description nextPendingState() {
        // Takes from the front, matching the front insertions above; fails on an empty list, so
        // check hasPendingStates first.
        return pendingStates.remove(0).description;
    }

    /**
     * @return indicates if there are any pending axioms
     */
    public boolean hasPendingAxioms() {
        return !pendingAxioms.isEmpty();
    }

    /**
     * @return the next pending axiom
     */
    public Description nextPendingAxiom() {
        // Takes the oldest pending axiom; fails on an empty list, so check hasPendingAxioms first.
        return pendingAxioms.remove(0);
    }

    protected static int clampToOne(int i) {
        // Values above one become one; zero and negative values are returned unchanged.
        return i>1 ? 1 : i;
    }

    protected OWLClass newClass() {
        // Names are the prefix plus a running number, e.g. prefix Q with counter 3 gives Q3 and
        // the counter becomes 4.
        return KAON2Manager.factory().owlClass(prefix + classCounter++);
    }
}
