package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class NodeState {
    public Description description;
    public int firstIndex;
    public int secondIndex;
    public Description auxDescription;
    public OWLClass firstClass;
    public OWLClass secondClass;

    public NodeState(Description description) {
        this.description=description;
        this.firstIndex=-1;
        this.secondIndex=-1;
    }

    public NodeState(NodeState nodeState) {
        this.description=nodeState.description;
        this.firstIndex=nodeState.firstIndex;
        this.secondIndex=nodeState.secondIndex;
        this.auxDescription=nodeState.auxDescription;
        this.firstClass=nodeState.firstClass;
        this.secondClass=nodeState.secondClass;
    }
}
