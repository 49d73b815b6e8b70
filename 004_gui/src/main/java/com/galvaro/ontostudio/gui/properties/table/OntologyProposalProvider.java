/*
 * Proposes ontologies of the current project for completion, leaving out the selected ontology and
 * each ontology the container reports it imports. getOntologies keeps a project ontology when
 * either its full identifier or its local name starts with the typed text. getProposals wraps each
 * match in an OntologyProposal built with the typed length.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.gui.properties.table.proposals.OntologyProposal;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Provides ontology proposals from the given project
 * 
 */
public class OntologyProposalProvider extends CompletionProposalProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String, int)
     */
    public IContentProposal[] getProposals(String contents, int position) {
        String[] completions = getOntologies(contents, getOntology(), getProject());
        List<IContentProposal> proposals = new ArrayList<IContentProposal>();
        for (String completion : completions) {
            proposals.add(new OntologyProposal(completion, contents.length()));
        }
        
        return proposals.toArray(new IContentProposal[]{});
    }
    
    /**
     * Only forwards to the parent. getOntologies reads the project and ontology back through the
     * parent getters.
     */
    public void setProject(String project) {
    	super.setProject(project);
    }
    
    public void setOntology(String ontology) {
    	super.setOntology(ontology);
    }
    
    private String[] getOntologies(String ontologiePrefixDummy, String selectedDefaultOntologyId, String projectName) {
    	ArrayList<String> ontoList = new ArrayList<String>();
    	
    	try {
			ArrayList<String> excludeOntos = new ArrayList<String>();
			// The selected ontology is excluded, so it never appears among its own proposals.
			excludeOntos.add(selectedDefaultOntologyId);
			
			String[] ontos = DatamodelPlugin.getDefault().getProjectOntologies(projectName);
			//exclude ontos that the default onto imports
			Term sourceOnto = DatamodelPlugin.createTerm(selectedDefaultOntologyId);
			// Imports are turned into strings with StringRepresentation.toString, so that contains
			// can compare them with the project's ontology identifiers.
			Term[] importedOntos = DatamodelPlugin.getDefault().getContainer(projectName).getImportedOntologies(sourceOnto);
			
			for(Term term: importedOntos)
				excludeOntos.add(StringRepresentation.toString(term));
			
			for(String onto: ontos){
				if(excludeOntos.contains(onto))
					continue;
				// With an empty prefix every ontology that is not excluded matches. With prefix
				// "fo", an ontology is kept if its full identifier starts with "fo" or its local
				// name does.
				if(
						onto.startsWith(ontologiePrefixDummy)
						|| StringRepresentation.toString(TermUtilities.getLocalName(DatamodelPlugin.createTerm(onto))).startsWith(ontologiePrefixDummy)){
					ontoList.add(onto);
				}
			}
		} catch (CoreException e) {
			// On a CoreException or KAON2Exception the matches collected so far are still
			// returned, possibly none.
			e.printStackTrace();
		} catch (KAON2Exception e) {
			e.printStackTrace();
		}
		
		return ontoList.toArray(new String[]{});
	}

}
