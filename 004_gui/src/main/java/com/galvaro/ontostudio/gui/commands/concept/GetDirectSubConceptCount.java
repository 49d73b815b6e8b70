package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;

import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This command returns the number of direct child concepts of this concept.
 * 
 *
 */
public class GetDirectSubConceptCount extends ProjectOntologyRequestCommand {

    /**
     * Constructor
     * @param project the name of the associated project
     * @param ontologyId the identifier of the ontology
     * @param conceptId the identifier
     */
    public GetDirectSubConceptCount(String project, String ontologyId, String conceptId) {
        // This constructor leaves _includeImports false, so only statements of this ontology are
        // counted.
        super(project, ontologyId, conceptId);
    }

    /**
     * -1 means "not computed yet". Any real count, including 0, is cached by getResultCount.
     */
    private int _resultCount = -1;
    private boolean _includeImports = false;
    
    /**
     * Constructor
     * @param project the name of the associated project
     * @param ontologyId the identifier of the ontology
     * @param conceptId the identifier
     * @param includeImports subClasses of imported ontologies will be counted only if this parameter is set true
     *
     */
    public GetDirectSubConceptCount(String project, String ontologyId, String conceptId, boolean includeImports) {
        super(project, ontologyId, conceptId);
        _includeImports = includeImports;
    }    

    @Override
    public void run() throws ControlException {
       // With imports, children are taken from the concept hierarchy. Without them, direct
       // subclass statements of this module are counted.
       if(_includeImports)
       {
           getDirectSubConceptCountFromConceptHierarchy();
       }
       else
       {
           getDirectSubConceptCountFromStatement();
       }
    }

    /**
     * Query the direct sub concept count from the concept hierarchy.
     * @throws InternalOntoStudioException
     */
    private void getDirectSubConceptCountFromConceptHierarchy() throws InternalOntoStudioException {
        IOntologyContainer container = getContainer(getProjectName());
        
        try {
            Ontology onto = container.getConnection().getOntology(container.createTerm(getOntologyId()));
            Term conceptTerm = container.createTerm(getArgument(2).toString());
            // The hierarchy is built with imports, since this path only runs when _includeImports
            // is true. Children of the node are the direct subconcepts.
            Set<FLogicConceptHierarchy.Node> conceptsImported = onto.getFLogicConceptHierarchy(_includeImports).getNodeFor(conceptTerm).getChildNodes();
            _resultCount = conceptsImported.size();
        }
        catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Query the direct sub concept count with a statement.
     * @throws InternalOntoStudioException
     */
    private void getDirectSubConceptCountFromStatement() throws InternalOntoStudioException {
        IOntologyContainer container = getContainer(getProjectName());
        
        try {
            
            Statement stmnt = new DirectSubclassOf(container.createVariable("X"),
                    container.createTerm(getArgument(2).toString()), container.createTerm(getOntologyId())); //$NON-NLS-1$
            
            // Counts the matches for X in "X is a direct subclass of the concept" within this
            // module.
            _resultCount = container.getResultCount(new Statement[] { stmnt }, null);
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Returns the actual count of the number of direct sub concepts for this command.
     * @return The number of direct sub concepts for this command.
     * @throws ControlException
     */
    public int getResultCount() throws ControlException {

        // Only the -1 marker triggers a query, so a cached count of 0 is not recomputed.
        if (_resultCount == -1) {
            this.run();
        }
        return _resultCount;
    }

}
