package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used to display ontologies.
 * 
 *
 */
public class OntologyProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the ontology
	 * @param cursorPos
	 */
	public OntologyProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
