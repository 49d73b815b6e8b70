package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used to display concepts.
 * 
 *
 */
public class ConceptProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the concept
	 * @param cursorPos
	 */
	public ConceptProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
