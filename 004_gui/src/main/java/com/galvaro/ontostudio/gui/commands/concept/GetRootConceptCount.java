package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.RootConcepts;

import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

public class GetRootConceptCount extends ProjectOntologyRequestCommand {
	/**
	 * -1 marks "not yet computed", so getResultCount runs the query once and reuses the count
	 * afterwards; a real count is never negative.
	 */
	private int _resultCount = -1;
	private boolean _includeImports = false;
    /**
     * Constructor for this command
     * @param project ontostudio project name
     * @param module module id
     */
    public GetRootConceptCount(String project, String module) {
        super(project,module);
    }
    /**
     * Constructor for this command
     * @param project ontostudio project name
     * @param module module id
     * @param includeImports iff true, imports are respected
     */
    public GetRootConceptCount(String project, String module, boolean includeImports) {
        super(project,module);
        _includeImports = includeImports;
    }

    public void run() throws ControlException {
        getRootConceptCount();
    }
    
    /**
     * With imports the count comes from the F-Logic concept hierarchy, which spans imported
     * modules; without them a RootConcepts query on this module alone is counted. Any failure is
     * wrapped in InternalOntoStudioException.
     */
    private void getRootConceptCount() throws InternalOntoStudioException {
        Ontology ontology;
        try {
	        IOntologyContainer container = getContainer(getProjectName());
	        ontology = container.getConnection().getOntology(container.createTerm(getOntologyId()));
	        if (_includeImports) {
	        	FLogicConceptHierarchy fch = ontology.getFLogicConceptHierarchy(_includeImports);
	        	Set<Term> rcsImported = fch.getRootConcepts();
	        	_resultCount = rcsImported.size();
	        } else
	        	_resultCount = container.getResultCount(new Statement[]{new RootConcepts(container.createVariable("X"), container.createTerm(getOntologyId()))},null);
    	} catch (Exception e) {
    		throw new InternalOntoStudioException(e);
    	}
    }
   
    
    
    /**
     * Returns the number of root concepts.
     * 
     * @return the number of root concepts
     * @throws ControlException 
     */
    public int getResultCount() throws ControlException {
        // Lazy evaluation: the first call runs the command and later calls return the cached
        // count. A failed run leaves -1, so the next call tries again.
        if(_resultCount == -1) {
            run();
        }
        return _resultCount;
    }

}
