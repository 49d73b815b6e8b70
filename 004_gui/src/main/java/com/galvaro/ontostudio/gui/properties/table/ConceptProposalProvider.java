/*
 * Proposes concepts matching the typed text in the current ontology and project. The first column
 * of each completion-control result becomes a concept proposal whose cursor position is the length
 * of the typed text.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This is a proposal provider for concepts.
 * 
 *
 */
public class ConceptProposalProvider extends CompletionProposalProvider {

	
	public IContentProposal[] getProposals(String contents, int position) {
		String[][] completions = _control.
			getConcepts(contents, getOntology(), getProject());
		
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();
		for (String[] completion : completions) {
			proposals.add(new ConceptProposal(completion[0], contents.length()));
		}
		return proposals.toArray(new IContentProposal [0]);
	}
}
