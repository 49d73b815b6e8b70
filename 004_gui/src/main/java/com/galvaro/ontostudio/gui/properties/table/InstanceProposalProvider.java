package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * Provides proposals for Instances
 * 
 */
public class InstanceProposalProvider extends CompletionProposalProvider {


    private String _concept;    // concept for which instances are proposed

    /**
     * Creates a InstanceProposalProvider
     * @param conceptId the concept
     */
    public InstanceProposalProvider(String conceptId) {
        _concept = conceptId;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String, int)
     */
    public IContentProposal[] getProposals(String contents, int position) {
        // Each completion row holds the instance identifier in its first element; the other
        // elements are ignored.
        String[][] completions = _control.getInstances(contents, _concept, getOntology(), getProject());
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        for (String[] completion : completions) {
            // The typed length tells the proposal how much of the field text it replaces.
            proposals.add(new ConceptProposal(completion[0], contents.length()));
        }
        
        return proposals.toArray(new IContentProposal[]{});
    }
    
    /**
     * Sets the concept 
     * @param conceptId the concept
     */
    public void setConcept(String conceptId) {
        _concept = conceptId;
    }

}
