/*
 * Completes relation names. Once the input has an opening bracket after its first character, it
 * completes parameter types instead through an internal ConceptDatatypeProposalProvider, and the
 * setter overrides keep that provider's project and ontology in step.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.EmptyProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.RelationProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * Provides proposals for Relations
 * 
 */
public class RelationProposalProvider extends CompletionProposalProvider {
    private ConceptDatatypeProposalProvider _parameterProvider = new ConceptDatatypeProposalProvider();
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String, int)
     */
    public IContentProposal[] getProposals(String contents, int position) {
        int lastBracket = contents.lastIndexOf('('); 
        // A bracket at index 0 falls through to relation completion. For "rel(a,b" the bracket is
        // at 3 and the last comma at 5, so only "b" is searched; for "rel(ab" max picks 3 and "ab"
        // is searched.
        if(lastBracket > 0) {
            int lastColon = contents.lastIndexOf(',');
            String newSearchString = contents.substring(Math.max(lastBracket, lastColon)+1);
            // The position is passed on unchanged, although it refers to the full input.
            return _parameterProvider.getProposals(newSearchString, position);
        }
        String[][] completions = _control.getRelations(contents, getOntology(), getProject());
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        for (String[] completion : completions) {
        	// Entries equal to the dashed separator become EmptyProposal entries rather than
        	// relation proposals.
        	if (!completion[0].equals("----------")){
        		proposals.add(new RelationProposal(completion[0], contents.length()));
        	} else {
        		proposals.add(new EmptyProposal(completion[0]));
        	}
        }
        
        return proposals.toArray(new IContentProposal[]{});
    }
    
    public void setProject(String project) {
        super.setProject(project);
        _parameterProvider.setProject(project);
    }
    
    public void setOntology(String ontology) {
        super.setOntology(ontology);
        _parameterProvider.setOntology(ontology);
    }

}
