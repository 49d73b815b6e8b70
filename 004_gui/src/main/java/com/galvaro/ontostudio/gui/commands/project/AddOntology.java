/*
 * Adds ontologies to a project. run reads the project name and the ontology ids from the command
 * arguments. It gets the project's container and, when ids were given, calls addOntologies. There
 * each id is turned into a term, the ontology is opened on the container's connection if the
 * connection has none for it, and then every id is added to the project's OntologyProjectNature.
 * Any exception raised on the way becomes an InternalOntoStudioException.
 */
package com.galvaro.ontostudio.gui.commands.project;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.ChangeCommand;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.util.URIUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class AddOntology extends ChangeCommand {
    
    public AddOntology(String project, String[] ontologies) {
        // Index 0 is the project name and index 1 the id array; run reads them back by these
        // positions.
        super(new Object[] { project, ontologies });
    }
  
    @Override
    public void run() throws ControlException {
    String project = (String)getArgument(0);
    String[] ontologies = (String[])getArgument(1);
    IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(project);
    // A null array skips all work, so the command then succeeds without changing anything.
    if (ontologies != null) {
        try {
        List<String> ontosToAdd = new ArrayList<String>();
        Set<String> openOntos = container.getConnection().getOntologyURIs();
    
        for (int j = 0; j < ontologies.length; ++j) {
            Term ontoTerm = container.createTerm(ontologies[j]);
            String ontoUri = URIUtilities.moduleToOntologyURI(ontoTerm);
            if(!openOntos.contains(ontoUri)) {
                ontosToAdd.add(ontologies[j]);
            }
        }
        addOntologies(project, ontologies);
        } catch (Exception ke) { // KAON2Exception, CoreException, InterruptedException
            throw new InternalOntoStudioException(ke);
        }
    }
    }
    
    /**
     * Opens before registering: every ontology is opened or already present before any id reaches
     * the nature.
     */
    private void addOntologies(String project, String[] ontologies) throws KAON2Exception, InterruptedException, CoreException {
        IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(project);
        // open ontologies, if they are not open yet
        for (int i = 0; i < ontologies.length; i++) {
            Term moduleTerm = container.createTerm(ontologies[i]);
            // A null lookup means the ontology is not open yet; an ontology that is already open
            // is left as it is.
            if (container.getConnection().getOntology(moduleTerm) == null) {
                container.getConnection().openOntology(URIUtilities.moduleToOntologyURI(moduleTerm), null);
            }
        }
        // add ontologies to project
        OntologyProjectNature nature = DatamodelPlugin.getDefault().getOntologyProjectNature(project);
        // Every id in the array is added here, including ontologies that were already open.
        for (String onto : ontologies)
            nature.addOntology(onto);
    }
}
