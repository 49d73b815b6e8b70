package com.galvaro.ontostudio.gui.navigator;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.util.URIUtilities;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Contains logic for the navigator.
 */
public class NavigatorControl extends Control {

    /**
     * Checks if a module exists.
     * 
     * @param moduleId ModuleID
     * @param project Project id
     * 
     * @return True if module exists.
     * @throws ControlException
     */
    public boolean existsModule(String moduleId, String project) throws ControlException {
        try {
            return getContainer(project).existsModule(getTerm(getValidModuleIdentifier(moduleId)));
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Check if module identifier is a valid identifier and if so return a valid namespace String.
     * 
     * @param identifier Identifier 
     * @return A valid namespace String.
     * @throws WrongIDException If identifier is not valid.
     */
    public String getValidNamespaceString(String identifier) throws WrongIDException {
        try {
            String id = getQualifiedIdentifier("t", identifier);
            // Everything before the last '#' is returned. An identifier yielding no '#' gives -1
            // here, so substring throws and the caller gets WrongIDException.
            return id.substring(0, id.lastIndexOf("#"));
        } catch (Exception pe) {
            throw new WrongIDException(identifier);
        }
    }

    /**
     * Returns a new unique ontologyID in a specified container.
     * 
     * @param projectName
     *            Project name. Needed to call getContainer
     * @return The new unique ontologyID. Null if no new ontologyID is found.
     */
    public String newUniqueOntologyID(String projectName) {

        // An empty project name yields "" rather than null.
        if (projectName.equals(""))
            return "";

        String prefix = "http://www.NewOnto";
        String suffix = ".org#ontology";

        int cnt = 1;
        String ontoId = prefix + cnt + suffix + cnt;
        try {
            IOntologyContainer moduleContainer = getContainer(projectName);
            // Without a container nothing can clash, so the first candidate is returned unchecked.
            if (moduleContainer != null) {
                Term newOntoId = URIUtilities.ontologyURIToModule(ontoId);
                while (moduleContainer.existsModule(newOntoId)) {
                    // Candidates 1 through 101 are tried; null is returned when candidate 101 also
                    // exists.
                    if (cnt > 100)
                        return null;
                    cnt++;
                    ontoId = prefix + cnt + suffix + cnt;
                    newOntoId = URIUtilities.ontologyURIToModule(ontoId);
                }
                return ontoId;
            } else
                return ontoId;
        } catch (KAON2Exception e) {
            // A lookup failure gives null, the same result as running out of candidates.
            GuiPlugin.logError(Messages.getString("NavigatorControl.0"), e);
            return null;
        }
    }
}
