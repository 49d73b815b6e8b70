/*
 * Turns a typed prefix into autocompletion rows for one module of a project's ontology. The public
 * getters for attributes, concepts, instances and relations log their call and pass a numeric kind
 * code to getEntities. getEntities asks the project's ModuleContainer for completions and turns
 * each element into a row of text plus a match count. getDatatypes works on its own: it filters
 * the known datatypes by local-name prefix. One shared instance is kept in _singleton, set by
 * whichever of getDefault or the constructor runs first.
 */
package com.galvaro.ontostudio.gui.control;

import com.galvaro.indexer.AutocompleteHelper;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.autocomplete.CompletionElement;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class CompletionControl extends Control {

    /**
     * Holds the first instance created, whether by getDefault or by a direct constructor call;
     * later constructions never replace it.
     */
    private static CompletionControl _singleton;

    public static CompletionControl getDefault() {
        if (_singleton == null) {
            _singleton = new CompletionControl();
        }
        return _singleton;
    }
    
    /**
     * Registers itself only when no instance exists yet, so getDefault keeps returning the first
     * one built.
     */
    public CompletionControl() {
        if (_singleton == null) {
            _singleton = this;
        }
    }

    /**
     * Keeps each datatype whose local name starts with letter, ignoring case. For example, a local
     * name "string" matches the prefix "S", and an empty prefix matches every datatype. Each row
     * is {datatype, "0"}. A datatype that cannot be turned into a term is reported to the
     * exception handler and skipped, so the loop carries on with the rest.
     */
    public String[][] getDatatypes(String letter, String project) {
        String[] datatypes = getDataTypes();

        List<String[]> matchingTypes = new ArrayList<String[]>();
        for (String type : datatypes) {
            try {
                Term t = DatamodelPlugin.createTerm(type);
                String local = TermUtilities.getLocalName(t).toString();

                if (local.toLowerCase().startsWith(letter.toLowerCase())) {
                    matchingTypes.add(new String[] { type, "0" });
                }
            } catch (KAON2Exception ke) {
                new OntoStudioExceptionHandler().handleException(ke);
            }
        }
        return matchingTypes.toArray(new String[0][]);
    }

    public String[][] getAttributes(String letter, String module,
            String projectName) {

        ProcedureCallLogger.log(this.getClass().getName(), "getAttributes", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class }, new Object[] {
                        letter, module, projectName });
        // 4: attribute completion
        return getEntities(letter, null, module, projectName, 4);
    }

    public String[][] getConcepts(String letter, String module, String project) {
        ProcedureCallLogger.log(this.getClass().getName(), "getConcepts", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class }, new Object[] {
                        letter, module, project });
        // 1: concept completion
        return getEntities(letter, null, module, project, 1);
    }

    public String[][] getInstances(String letter, String concept, String module, String project) {
        ProcedureCallLogger.log(this.getClass().getName(), "getInstances", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class },
                new Object[] { letter, concept, module, project });
        // 5: instances of a specific concept
        return getEntities(letter, concept, module, project, 5);
    }

    public String[][] getRelations(String letter, String module, String project) {
        ProcedureCallLogger.log(this.getClass().getName(), "getRelations", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class }, new Object[] {
                        letter, module, project });

        // 2: relation completion
        return getEntities(letter, null, module, project, 2);
    }

    /**
     * The type code picks the completion kind, as used by the callers: 1 concepts, 2 relations, 4
     * attributes, 5 instances. Each row has four cells, but only cells 0 and 1 are filled and
     * cells 2 and 3 stay null. Any failure is logged and yields an empty array rather than an
     * exception.
     */
    protected String[][] getEntities(String letter, String optionalArg, String moduleId,
            String project, int type) {
        try {
            ModuleContainer moduleContainer = (ModuleContainer) getContainer(project);
            Term module = moduleContainer.createTerm(moduleId);
            AutocompleteHelper.Options options = moduleContainer.getAutoCompleteManager().getOptions();
            // the optional argument filters instance and concept completion by a concept
            if (optionalArg != null
                    && (type == 5 ||
                            type == 1)) {
                options.setConceptFilter(moduleContainer.createTerm(optionalArg));
            }
            CompletionElement[] compl = moduleContainer.getCompletionStrings(
                    letter,
                    type,
                    module,
                    options);

            String[][] result = new String[compl.length][4];
            for (int i = 0; i < result.length; i++) {
                // A term completion is shown by its term string with count "0". A plain string
                // completion carries its number of matches in decimal, e.g. 12 becomes "12".
                if (compl[i].isTerm()) {
                    result[i][0] = compl[i].getTerm().toString();
                    result[i][1] = "0"; //$NON-NLS-1$
                } else {
                    result[i][0] = compl[i].getString();
                    result[i][1] = compl[i].getNumberOfMatches() + ""; //$NON-NLS-1$
                }

            }
            return result;
        } catch (Exception e) {
            DatamodelPlugin.getDefault().logError("", e);
        }
        return new String[0][4];

    }

    /**
     * The result is the concept itself followed by its filtered concept completions. With three
     * matches it has four rows, conceptId first. Even when getEntities fails and returns nothing,
     * the one row for conceptId is still there.
     */
    public String[][] getConceptAndSubconcepts(String letter, String conceptId, String ontologyId,
            String project) {
        ProcedureCallLogger.log(this.getClass().getName(), "getConceptAndSubconcepts", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class },
                new Object[] { letter, conceptId, ontologyId, project });

        String[][] subconcepts = getEntities(letter, conceptId, ontologyId, project, 1);
        String[][] entities = new String[subconcepts.length + 1][];
        // Copies the matches starting at index 1, leaving slot 0 free for the concept's own row.
        System.arraycopy(subconcepts, 0, entities, 1, subconcepts.length);

        entities[0] = new String[] { conceptId, "0", null, null }; //$NON-NLS-1$
        return entities;
    }

}
