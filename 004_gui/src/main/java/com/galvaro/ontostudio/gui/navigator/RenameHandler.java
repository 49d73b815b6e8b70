package com.galvaro.ontostudio.gui.navigator;

import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;

import java.util.ArrayList;
import java.util.Hashtable;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A helper class for handling renameings: It receives an array of events and
 * returns the concept renamings already processed
 */
public class RenameHandler {
	
	/**
	 * Maps each statement class to the argument positions that may hold the renamed id.
	 */
	private Hashtable _indexTable = new Hashtable();
	
	/**
	 * Both arrays are read in step by index, so indices needs at least as many entries as
	 * statementClasses.
	 */
	public RenameHandler(Class[] statementClasses, int[][] indices) {
		for (int i = 0; i < statementClasses.length; i++) {
			_indexTable.put(statementClasses[i], indices[i]);
		}
	}	
	
    /**
     * Returns the renamings for the elements stored in the event stack
     * 
     * @return the renamings for the elements stored in the event stack
     */
    public RenameInfo[] getRenamings(EventStackElement[] elements) {
    	
        // array must not be null
        if (elements == null) {
            return new RenameInfo[0];
        }

        ArrayList<RenameInfo> conceptRenamings = new ArrayList<RenameInfo>();

        // Renamings that are already in the list are skipped, but because RenameInfo compares by
        // identity this only drops repeats that share the same Term objects.
        for (int i = 0; i < elements.length; i++) {
            // event type 2: a single statement was modified
            if (elements[i]._type == 2) {
                Statement statement = elements[i]._statement;
                Term newId = elements[i]._newId;
                Term oldId = elements[i]._oldId;
                
                // statements whose subject must be processed (ie renamed resources)
                // increase the counter for renamed resources
                // (i e grounded statements)

                // find out what the index of the argument is for the concept iD
                int[] indices = (int[])_indexTable.get(statement.getClass());
                // Statements whose class has no entry in the table yield no renaming.
                if (indices != null) {
                	newId = elements[i]._newId;
                	// Takes the first configured argument that is not a Variable as the old id; if
                	// every one is a Variable, the event's own old id is kept.
                	for (int j = 0; j < indices.length; j++) {
                		if (!(statement.getArguments()[indices[j]] instanceof Variable)) {
                			oldId = statement.getArguments()[indices[j]];
                			break;
                		}
                	}
                	if (oldId != null) {
                        RenameInfo info = new RenameInfo(
                                oldId,
                                newId,
                                statement.getModuleName());
                        if (!conceptRenamings.contains(info))
                            conceptRenamings.add(info);
                	}
                 }
            // event type 3: a concept was renamed within a module
            } else if (elements[i]._type == 3) {
                Term newId = elements[i]._newId;
                Term oldId = elements[i]._oldId;
                // statements whose subject must be processed (ie renamed resources)
                // increase the counter for renamed resources
                // (i e grounded statements)
                if (elements[i]._module != null) {
                    RenameInfo info = new RenameInfo(
                            oldId,
                            newId,
                            elements[i]._module);
                    if (!conceptRenamings.contains(info))
                        conceptRenamings.add(info);
                }                
            }
        }
        // Keeps the order of the events in which each renaming first appears.
        return conceptRenamings.toArray(new RenameInfo[0]);
    }
}
