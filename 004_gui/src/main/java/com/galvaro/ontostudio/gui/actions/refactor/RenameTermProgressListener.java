/*
 * Forwards KAON2 rename progress callbacks to an Eclipse IProgressMonitor. Starting an ontology
 * begins an indeterminate "Renaming..." task, and completing it ends the task. Each phase start
 * sets the task name to a readable label when the phase id is known. The remaining callbacks
 * change nothing.
 */
package com.galvaro.ontostudio.gui.actions.refactor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * This <code>ProgressListener</code> implementation maps "known" phases to
 * meaningful labels that can be displayed to the user.
 * 
 *
 */
public class RenameTermProgressListener implements ProgressListener {

	/**
	 * Phase id to label; only the two entries added in the constructor exist.
	 */
	private Map<String, String> _messages = new HashMap<String, String>();
	
	private IProgressMonitor _monitor;
	
	public RenameTermProgressListener(IProgressMonitor monitor) {
		_monitor = monitor;
		//TODO internationalization of these strings
		_messages.put("REPLACING_TERMS_IN_RULES", "Replacing occurences in rules...");
		_messages.put("REPLACING_TERMS_IN_EDB", "Replacing occurences in literals...");
	}

	
	public void ontologyProcessingCompleted(String ontologyURI) {
		_monitor.done();
		
	}

	public void ontologyProcessingStarted(String ontologyURI) {
		// UNKNOWN gives an indeterminate bar, since work-unit callbacks report nothing.
		_monitor.beginTask("Renaming...", IProgressMonitor.UNKNOWN);
	}

	public void operationAborted() {
		
	}

	public void operationCompleted() {
		
	}

	public void operationStarted() {
		
	}

	public void phaseCompleted(String phase) {
		
		
	}

	public void phaseStarted(String phase) {
		String mappedString = _messages.get(phase);
		// Unknown phases fall back to their raw id, e.g. phase "X" is shown as "X".
		_monitor.setTaskName(mappedString != null ? mappedString : phase);
	}

	public void workUnitCompleted(int workUnitsCompleted, int totalWorkUnits) {
		
	}

}
