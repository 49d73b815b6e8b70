package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used to display Relations.
 * 
 *
 */
public class RelationProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the relation
	 * @param cursorPos
	 */
	public RelationProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
