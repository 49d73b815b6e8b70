package com.galvaro.ontostudio.gui.properties.instance;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.properties.table.CompletionProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.proposals.InstanceProposal;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * This completion proposal provider provides instances of concepts.
 */
public class InstanceRangeProposalProvider extends CompletionProposalProvider {
    
    private String _conceptId;

    /*
     * (non-Javadoc)
     * @see com.galvaro.ontostudio.gui.properties.table.CompletionProposalProvider#getProposals(java.lang.String, int)
     */
    public IContentProposal[] getProposals(String contents, int position) {
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        try {
            // Asks for all instances of the concept starting at 0 with -1 as the count and an
            // empty filter string; the prefix match is then done here, not by the control.
            String[][] instances = InstanceViewControl.getDefault().getInstances(_conceptId, getOntology(), 
                    getProject(), 0, -1, "");
            for (int i=0; i<instances.length; i++) {
                // Only the local part (index 1) is matched, after single quotes are stripped, so
                // typed text is compared against the bare name. An empty contents string matches
                // every instance.
                if (StringUtil.unSingleQuote(instances[i][1]).startsWith(contents)) {
                    // each instance corresponds to a proposal
                    proposals.add(new InstanceProposal(IDUtils.constructIdentifier(instances[i][0], instances[i][1]), position));
                }
            }
        } catch (ControlException e) {
            // no instances found
        }
        // A ControlException yields an empty array, never null, so callers can iterate the result
        // without a check.
        return proposals.toArray(new IContentProposal[0]);
    }
    
    /**
     * Registers a conceptId for this proposal provider.
     * @param conceptId Id of current concept. Instances of this concept are provided
     * via this proposal provider.
     */
    public void setConceptId(String conceptId) {
        // Must be set before getProposals is called; the stored id is passed on unchanged to the
        // instance lookup.
        _conceptId = conceptId;
    }

}
