/*
 * Holds per-node bookkeeping for a description: a positive and a negative level, its negation, and
 * a class for each polarity. Both levels start at -1 in the first constructor, while the second
 * copies every field's reference, so a copy shares the description and class objects with its
 * source.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class NodeState {
    public Description description;
    public int positiveLevel;
    public int negativeLevel;
    public Description negation;
    public OWLClass positiveClass;
    public OWLClass negativeClass;

    public NodeState(Description description) {
        this.description=description;
        this.positiveLevel=-1;
        this.negativeLevel=-1;
    }

    public NodeState(NodeState nodeState) {
        this.description=nodeState.description;
        this.positiveLevel=nodeState.positiveLevel;
        this.negativeLevel=nodeState.negativeLevel;
        this.negation=nodeState.negation;
        this.positiveClass=nodeState.positiveClass;
        this.negativeClass=nodeState.negativeClass;
    }
}
