/*
 * Removes an ontology module from a project through ModuleControl; the stored flag decides whether
 * it is also removed from the datamodel.
 */
package com.galvaro.ontostudio.gui.commands.ontology;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyChangeCommand;
import com.galvaro.ontostudio.gui.navigator.module.ModuleControl;

public class RemoveOntology extends ProjectOntologyChangeCommand {
  
  public RemoveOntology(String project, String ontologyId, boolean removeFromDM) {
      super(project,ontologyId,new Boolean(removeFromDM));
    }

  @Override
  public void run() throws ControlException {
      // Index 2 is the flag boxed by the constructor after project and ontology id.
      boolean removeFromDM = ((Boolean) getArgument(2)).booleanValue();
      ModuleControl.getDefault().removeModule(
              getOntologyId(),getProjectName(),removeFromDM); 
  }
}
