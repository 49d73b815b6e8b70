package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used to display instances.
 * 
 *
 */
public class InstanceProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the instance
	 * @param cursorPos
	 */
	public InstanceProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
