/*
 * Supplies the entries of a combo box cell editor with the instances of one concept, looked up
 * through the shared InstanceViewControl by concept, ontology and project. Each entry is an
 * id/label pair, with a blank pair placed first, and toString shows the label part.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.table.celleditors.IComboBoxContentHandler;
import com.galvaro.utils.StringUtil;

public class InstanceComboBoxHandler implements IComboBoxContentHandler {
	private String _conceptId;
	private String _ontologyId;
	private String _project;
	public InstanceComboBoxHandler(String conceptId, String ontologyId, String project) {
		_conceptId = conceptId;
		_ontologyId = ontologyId;
		_project = project;
	}
	public Object[] getElements() {
			try {
				// The call passes offset 0, -1 and an empty string, and the same values are used
				// whatever the box shows.
				String[][] instances = InstanceViewControl.getDefault().getInstances(_conceptId, _ontologyId, _project, 0, -1, "");
				String[][] elements = new String[instances.length+1][2];
				// The blank row at index 0 offers an empty choice, so instance i is stored at i+1.
				elements[0] = new String[]{"", ""};
				for (int i = 0; i < instances.length; i++) {
					elements[i+1] = new String[]{instances[i][0], StringUtil.unSingleQuote(instances[i][1]).toString()};
				}
				return elements;
			} catch (ControlException e) {
				GuiPlugin.logError(e);
				// On failure the result is empty, with no blank row.
				return new Object[0];
			}
		
	}

	public String toString(Object object) {
		// Expects one of the two-element arrays built in getElements; index 1 holds the unquoted
		// label.
		return ((String[]) object)[1];
	}

}
