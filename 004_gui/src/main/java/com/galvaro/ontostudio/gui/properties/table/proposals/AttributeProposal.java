package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used to display attributes.
 * 
 *
 */
public class AttributeProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the attribute
	 * @param cursorPos
	 */
	public AttributeProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
