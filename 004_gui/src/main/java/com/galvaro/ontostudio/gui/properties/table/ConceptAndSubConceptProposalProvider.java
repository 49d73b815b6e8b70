/*
 * Proposes concepts by asking the completion control for a given concept and its subconcepts that
 * match the typed text in the current ontology and project. Each result's first column becomes a
 * concept proposal positioned at the end of the text. Until setConceptId is called, null is passed
 * as the concept.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This is a proposal provider for concepts and subconcepts.
 * 
 *
 */
public class ConceptAndSubConceptProposalProvider extends CompletionProposalProvider {

	/**
	 * Concept whose subconcepts are offered; null until set.
	 */
	private String _conceptId;
	
	public IContentProposal[] getProposals(String contents, int position) {
		String[][] completions = _control.
			getConceptAndSubconcepts(contents, getConceptId(), getOntology(), getProject());
		
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();
		for (String[] completion : completions) {
			proposals.add(new ConceptProposal(completion[0], contents.length()));
		}
		return proposals.toArray(new IContentProposal [0]);
	}

	/**
	 * @param conceptId the conceptId to set
	 */
	public void setConceptId(String conceptId) {
		this._conceptId = conceptId;
	}

	/**
	 * @return the conceptId
	 */
	public String getConceptId() {
		return _conceptId;
	}
}
