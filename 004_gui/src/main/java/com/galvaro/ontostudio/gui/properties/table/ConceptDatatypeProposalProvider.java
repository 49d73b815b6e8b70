/*
 * Merges datatype and concept proposals for the typed text into one list. Datatypes come first,
 * then concepts, with a dashed non-selectable separator between them only when both lists are
 * non-empty. Datatypes are looked up with the trimmed text and the project alone; concepts use the
 * untrimmed text plus the ontology.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.EmptyProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.XSDProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This is a proposal provider for concepts and datatypes.
 * 
 *
 */
public class ConceptDatatypeProposalProvider extends CompletionProposalProvider {

	
	public IContentProposal[] getProposals(String contents, int position) {
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();

		String[][] datatypes = _control.getDatatypes(contents.trim(), getProject());
		String[][] concepts = _control.getConcepts(contents, getOntology(), getProject());
		
		for (String[] datatype : datatypes) {
			proposals.add(new XSDProposal(datatype[0], contents.length()));
		}
		
		if(datatypes.length > 0 && concepts.length > 0) {
			// This is the same dashed string AttributeProposalProvider treats as a separator row.
			proposals.add(new EmptyProposal("----------"));	
		}
		
		for (String[] concept : concepts) {
			proposals.add(new ConceptProposal(concept[0], contents.length()));
		}
		
		return proposals.toArray(new IContentProposal [0]);
	}
}
