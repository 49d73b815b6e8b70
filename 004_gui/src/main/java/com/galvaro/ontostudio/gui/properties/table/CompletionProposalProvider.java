package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.control.CompletionControl;

import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 * A base class for auto completion proposal providers. 
 * It provides an object to access the completion control.
 * 
 *
 *
 */
public abstract class CompletionProposalProvider implements IContentProposalProvider {
	/**
	 * Every provider takes the shared CompletionControl instance when it is constructed.
	 */
	protected CompletionControl _control = CompletionControl.getDefault();
	
	/**
	 * Project and ontology stay null until set. Subclasses pass them to the control queries
	 * unchanged.
	 */
	private String _project;
	private String _ontology;
	
	/**
	 * @param project the project to set
	 */
	public void setProject(String project) {
		_project = project;
	}
	
	/**
	 * @param ontology the ontology to set
	 */
	public void setOntology(String ontology) {
		_ontology = ontology;
	}
	
	/**
	 * @return the project
	 */
	public String getProject() {
		return _project;
	}

	/**
	 * @return the ontology
	 */
	public String getOntology() {
		return _ontology;
	}

}
