/*
 * Shows the given text as a popup label but inserts nothing into the field, with the cursor at
 * position zero and no description.
 */
package com.galvaro.ontostudio.gui.properties.table.proposals;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * 
 * A proposal with an empty identifier.
 *
 */
public class EmptyProposal implements IContentProposal {

	private String _displayText;

	public EmptyProposal(String displayText) {
		_displayText = displayText;
	}

	/**
	 * Always empty, so choosing this proposal leaves no identifier behind.
	 */
	public String getContent() {
		return "";
	}

	public int getCursorPosition() {
		return 0;
	}

	public String getDescription() {
		return null;
	}

	public String getLabel() {
		return _displayText;
	}
}
