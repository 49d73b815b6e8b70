/*
 * Offers datatype proposals for an attribute range by filtering the static datatype list from the
 * control. A datatype is kept when its guessed local name starts with the typed text. Project and
 * ontology play no part.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.properties.table.proposals.XSDProposal;
import com.galvaro.ontostudio.gui.util.IDUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This is a proposal provider for attribute ranges (datatypes).
 * 
 *
 */
public class AttributeRangeProposalProvider extends CompletionProposalProvider {

	public IContentProposal[] getProposals(String contents, int position) {
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();
		String[] datatypes = Control.getDataTypes();
		for (int i = 0; i < datatypes.length; i++) {
			String local = IDUtils.guessLocalName(datatypes[i]);
			if(local.startsWith(contents)){
				// Matching always uses the local name, but the proposal carries the full
				// identifier when namespaces are shown and the bare local name otherwise.
				if(_control.isNamespaceShowing()) {
					proposals.add(new XSDProposal(datatypes[i], contents.length()));
				} else {
					proposals.add(new XSDProposal(local, contents.length()));
				}
			}
		}
		return proposals.toArray(new IContentProposal [0]);
	}
}
