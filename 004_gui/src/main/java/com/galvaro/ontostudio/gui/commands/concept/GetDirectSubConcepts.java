package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.api.StringRepresentation;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * This command returns the direct child concepts of this concept.
 * The result is an array of pairs of sub concept and its origin
 * ("local" or "imported").
 * 
 *
 */
public class GetDirectSubConcepts extends ProjectOntologyRequestCommand {

    /**
     * Constructor
     * @param project the name of the associated project
     * @param ontologyId the identifier of the ontology
     * @param conceptId the identifier
     */
    public GetDirectSubConcepts(String project, String ontologyId, String conceptId) {
        super(project, ontologyId, conceptId);
    }

    /**
     * Null until run, and getResults runs the query lazily on first access.
     */
    private String[][] _result;
    private boolean _includeImports = false;
    
    /**
     * Constructor
     * @param project the name of the associated project
     * @param ontologyId the identifier of the ontology
     * @param conceptId the identifier
     * @param includeImports subClasses of imported ontologies will be retrieved only if this parameter is set true
     *
     */
    public GetDirectSubConcepts(String project, String ontologyId, String conceptId, boolean includeImports) {
        super(project, ontologyId, conceptId);
        _includeImports = includeImports;
    }    

    @Override
    public void run() throws ControlException {
       getDirectSubConcepts();
    }

    /**
     * Query the direct sub concepts.
     * @throws InternalOntoStudioException
     */
    private void getDirectSubConcepts() throws InternalOntoStudioException {
        IOntologyContainer container = getContainer(getProjectName());
        
        try {
            Term moduleTerm = container.createTerm(getOntologyId());
            Term conceptTerm = container.createTerm(getArgument(2).toString());
            Restriction res = new Restriction();
            // Results are sorted on column 0, the subclass variable X, so both queries return rows
            // in the same order.
            res.setSortColumn(0);
            
            Statement[] concepts = container.getResults(new DirectSubclassOf(container.createVariable("X"), conceptTerm, moduleTerm), res);
            
            // Without imports both arrays are the same, so every entry is marked "local".
            Statement[] conceptsWithImported = concepts;
            if(_includeImports)
            {
                // With imports, the rows come from getAllResults, and the local query only serves
                // to mark which rows are local.
                conceptsWithImported = container.getAllResults(new DirectSubclassOf(container.createVariable("X"), conceptTerm, moduleTerm), res);
            }

            // String forms of the local subclasses, used to mark each result row.
            List<String> conceptList = new ArrayList<String>();
            for(int i=0; i<concepts.length; i++) {
                DirectSubclassOf dso = (DirectSubclassOf) concepts[i];
                conceptList.add(StringRepresentation.toString(dso.getSubclass()));
            }
            
            // One row per result: [0] is the subclass string, [1] is "local" or "imported".
            _result = new String[conceptsWithImported.length][2];
            
            int i=0;
            for(Statement node: conceptsWithImported) {
                DirectSubclassOf dso = (DirectSubclassOf) node;
                String subClass = StringRepresentation.toString(dso.getSubclass());
                _result[i][0] = subClass;
                
                String imported = "imported";
                // Matching is by string form, so an imported subclass that is also declared
                // locally is reported as "local".
                if(conceptList.contains(subClass)) {
                    imported = "local";
                }
                _result[i][1] = imported;
                i++;
            }
            
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Returns the direct sub concepts for this command together with their origin.
     * @return Pairs of sub concept and "local" or "imported".
     * @throws ControlException
     */
    public String[][] getResults() throws ControlException {
        // Only null triggers the query, so an empty result array is cached and not recomputed.
        if (_result == null) {
            this.run();
        }
        return _result;
    }
}
