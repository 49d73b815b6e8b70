/*
 * Creates a new ontology module and registers it with the project. run turns the ontology id into
 * a term and derives the ontology URI from it. It creates the module under that URI with the
 * default namespace and file name, then adds the module to the project by the term's string form.
 * Any failure is reported as an InternalOntoStudioException.
 */
package com.galvaro.ontostudio.gui.commands.ontology;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyChangeCommand;
import com.galvaro.ontostudio.gui.navigator.module.ModuleControl;
import com.galvaro.util.URIUtilities;

import org.semanticweb.kaon2.api.logic.Term;

public class CreateOntology extends ProjectOntologyChangeCommand {

    
    public CreateOntology(String project, String ontologyId, String defaultNamespace, String fileName) {
        super(project,ontologyId, defaultNamespace,fileName);
    }


    @Override
    public void run() throws ControlException {
        IOntologyContainer container = getContainer(getProjectName());
        try {
        Term ontoTerm = container.createTerm(getOntologyId());
        // createNewModule gets this URI, while addModuleToProject below gets the term's own
        // string, so the two calls identify the module differently.
        String ontologyId = URIUtilities.moduleToOntologyURI(ontoTerm);
            // create the new module and add it to the project
            ModuleControl.getDefault().createNewModule(getProjectName(), ontologyId,
                    getArgument(2).toString(),getArgument(3).toString());
        ModuleControl.getDefault().addModuleToProject(ontoTerm.toString(), getProjectName());
        } catch (Exception e) { // throw only ControlExceptions!
            // The trace is printed before wrapping, so the failure also shows on standard error.
            e.printStackTrace();
            throw new InternalOntoStudioException(e);
        }
        
    }


}
