package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * A change of an ontology: an axiom is added or removed. The original text of the axiom may come with it.
 */
public class OntologyChangeEvent implements Serializable {
	/**
	 * Keep this value fixed so that serialized events stay readable after the class changes.
	 */
	private static final long serialVersionUID = -2436880716540347361L;

	/** The kinds of changes. */
	public static enum ChangeType {
		ADD, REMOVE
	}

	/**
	 * axiom and changeType are fixed at construction. Only axiomText can be set later.
	 */
	protected final Axiom axiom;
	protected final ChangeType changeType;
	/**
	 * This stays null until setAxiomText is called, and it is never part of toString.
	 */
	protected String axiomText;

	public OntologyChangeEvent(Axiom axiom, ChangeType changeType) {
		this.axiom = axiom;
		this.changeType = changeType;
	}

	public Axiom getAxiom() {
		return axiom;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	/**
	 * @return the text the axiom was written as, or null if it is not known
	 */
	public String getAxiomText() {
		return axiomText;
	}

	public void setAxiomText(String axiomText) {
		this.axiomText = axiomText;
	}

	/**
	 * For example, this prints "ADD " followed by the axiom. A null axiom prints as "null".
	 */
	public String toString() {
		return changeType + " " + axiom;
	}
}
