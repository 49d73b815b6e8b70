/*
 * Supplies content-assist proposals while an attribute is typed in a property table cell. When the
 * last opening bracket sits after the first character, it hands the text after the last bracket or
 * comma to an embedded concept-and-datatype provider, so each parameter is completed on its own.
 * Otherwise it asks the completion control for attributes matching the whole text. The project and
 * ontology setters forward to the embedded provider so both look up the same context.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.AttributeProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.EmptyProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This is a proposal provider for attributes.
 * 
 *
 */
public class AttributeProposalProvider extends CompletionProposalProvider {

	private ConceptDatatypeProposalProvider _parameterProvider = 
		new ConceptDatatypeProposalProvider();
	
	public IContentProposal[] getProposals(String contents, int position) {
		int lastBracket = contents.lastIndexOf('(');
		// A bracket at index 0 fails this test and falls through to attribute lookup. Example:
		// "hasAge(xsd:int, Pe" has its last bracket at 6 and its last comma at 14, so the search
		// string is " Pe"; a comma before the bracket loses to the bracket via Math.max.
		if(lastBracket>0) {
			int lastColon = contents.lastIndexOf(',');
			String searchString = contents.substring(Math.max(lastBracket, lastColon) +1);			
			return _parameterProvider.getProposals(searchString, position);
		}
		String[][] completions = _control.
			getAttributes(contents, getOntology(), getProject());
		
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();
		for (String[] completion : completions) {
			// A result equal to the dashed string becomes a non-selectable EmptyProposal so
			// separator rows survive. Every other first column becomes an attribute proposal
			// positioned at the end of the typed text.
			if(!completion[0].equals("----------")) {
				proposals.add(new AttributeProposal(completion[0], contents.length()));
			} else {
				proposals.add(new EmptyProposal(completion[0]));
			}
			
		}
		return proposals.toArray(new IContentProposal [0]);
	}
	
	/* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.properties.table.CompletionProposalProvider#setProject(java.lang.String)
	 */
	public void setProject(String project) {
		// Both setters also push the value into the parameter provider; without this, parameter
		// completion would query a project or ontology that was never set.
		super.setProject(project);
		_parameterProvider.setProject(project);
	}
	
	/* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.properties.table.CompletionProposalProvider#setOntology(java.lang.String)
	 */
	public void setOntology(String ontology) {
		super.setOntology(ontology);
		_parameterProvider.setOntology(ontology);
	}
}
