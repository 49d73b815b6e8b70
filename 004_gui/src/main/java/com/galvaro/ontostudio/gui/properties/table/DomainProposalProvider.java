/*
 * Proposes the concepts that serve as domains of one property. It asks the schema control for the
 * local properties of the set property in the current ontology and project. Column 3 of each row
 * is taken as a concept identifier, and a concept is kept when its guessed local name starts with
 * the typed text. With no property set, or when the lookup fails, the list is empty.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;
import com.galvaro.ontostudio.gui.util.IDUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;

public class DomainProposalProvider extends CompletionProposalProvider {
    
    private String _property;
    
    public IContentProposal[] getProposals(String contents, int position) {
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        if(_property != null){
            // Starts empty so a swallowed ControlException leaves nothing to iterate.
            String[][] res = new String[0][0];
            try {
                res = SchemaControl.getDefault().getLocalProperties(
                    null, _property, getOntology(), getProject());
                
            } catch (ControlException e) { }
            
            for(int i=0; i<res.length; i++) {
                String id = res[i][3];
                String local = IDUtils.guessLocalName(id);
                if(local.startsWith(contents)){
                    // Uses the caret position rather than the text length as the proposal
                    // position.
                    ConceptProposal prop = new ConceptProposal(res[i][3], position);
                    // Duplicate identifiers from several rows are dropped through contains, which
                    // relies on ConceptProposal's equals.
                    if(!proposals.contains(prop)) {
                        proposals.add(prop);
                    }
                }
            }
        }
        
        return proposals.toArray(new IContentProposal [0]);
    }

    /**
     * @param property the property to set
     */
    public void setProperty(String property) {
        this._property = property;
    }

}
