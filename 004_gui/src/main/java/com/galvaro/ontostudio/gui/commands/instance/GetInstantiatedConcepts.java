/*
 * Asks the project's ontology container which concepts an instance directly belongs to in one
 * ontology. getStatement builds a DirectInstanceOf pattern from the instance id, a variable X and
 * the ontology id. run passes it to the container and keeps the string form of each answer's
 * second argument. getResults calls run only when nothing is cached yet, so repeated calls query
 * once.
 */
package com.galvaro.ontostudio.gui.commands.instance;

import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyRequestCommand;

import org.semanticweb.kaon2.api.KAON2Exception;

public class GetInstantiatedConcepts extends ProjectOntologyRequestCommand {
    
    /**
     * Stays null until run finishes without error, which is how getResults decides whether a query
     * is needed.
     */
    private String[] _results = null;
    
    public GetInstantiatedConcepts(String project, String ontologyId, String instanceId) {
        super(project, ontologyId, instanceId);
    }

    @Override
    public void run() throws ControlException {
        IOntologyContainer container;
        try {
            container = getContainer(getProjectName());
            Statement stmt = getStatement();
            Statement[] result = container.getResults(stmt,null);
            _results = new String[result.length];
            for(int i=0;i<result.length;i++){
                // Index 1 is where getStatement puts variable X, so each entry is the concept
                // bound to X in one answer.
                _results[i] = result[i].getArguments()[1].toString();
            }
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    public String[]  getResults() throws ControlException{
        // An empty answer gives a zero-length array, not null, so it is cached like any other
        // result.
        if(_results==null){
            run();
        }
        return _results;
    }
    
    protected Statement getStatement() throws DataModelException,KAON2Exception {
        IOntologyContainer container = getContainer(getProjectName());
        // getArgument(2) is the instanceId given to the constructor, after project and ontology at
        // indices 0 and 1.
        return new DirectInstanceOf(container.createTerm(getArgument(2).toString()),container.createVariable("X"),container.createTerm(getOntologyId()));
    }
}
