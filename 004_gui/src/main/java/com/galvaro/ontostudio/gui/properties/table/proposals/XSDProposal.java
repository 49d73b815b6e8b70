package com.galvaro.ontostudio.gui.properties.table.proposals;

/**
 * 
 * This proposal is used for XSD entries.
 *
 *
 */
public class XSDProposal extends URIProposal {

	/**
	 * 
	 * @param identifier
	 *            the id of the entry
	 * @param cursorPos
	 */
	public XSDProposal(String identifier, int cursorPos) {
		// All label, content and equality behaviour comes unchanged from URIProposal.
		super(identifier, cursorPos);
	}

}
