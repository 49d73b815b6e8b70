/*
 * Proposes relations for an inverse-relation field by fetching every relation of the current
 * ontology and project through SchemaControl. It keeps those whose local name starts with the
 * typed text, and the position argument is not used.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.properties.table.proposals.RelationProposal;
import com.galvaro.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.semanticweb.kaon2.api.KAON2Exception;

public class InverseRelationProposalProvider extends CompletionProposalProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String, int)
     */
    public IContentProposal[] getProposals(String contents, int position) {

        // Starts as an empty array, so a ControlException yields no proposals instead of failing
        // on a null array.
        String[] relations = {};
        try {
            relations = SchemaControl.getDefault().getRelations(getOntology(), getProject());
        } catch (ControlException e) {
        }
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        
        for (String completion : relations) {
            // If an identifier cannot be parsed its local name stays empty. It then matches only
            // empty input, so such relations appear only while nothing is typed.
            String local = "";
            try {
                local = StringFormatter.getLocalName(DatamodelPlugin.createTerm(completion));
            } catch (KAON2Exception e) {}
            if(local.startsWith(contents))
                proposals.add(new RelationProposal(completion, contents.length()));
        }
        
        return proposals.toArray(new IContentProposal[]{});
    }

}
