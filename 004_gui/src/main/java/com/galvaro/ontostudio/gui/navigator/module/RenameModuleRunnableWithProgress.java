/*
 * Wraps ModuleControl.renameModule as an IRunnableWithProgress so that a progress dialog can run
 * it. The project and both module ids are fixed at construction. A ControlException from the
 * rename is rethrown inside InvocationTargetException, the only checked failure run may declare
 * besides interruption.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.exception.ControlException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class RenameModuleRunnableWithProgress implements IRunnableWithProgress {

	private String _oldModuleId;
	private String _newModuleId;
	private String _project;
	private ModuleControl _control;
	
	public RenameModuleRunnableWithProgress(String project, String oldModuleId, String newModuleId) {
		_oldModuleId = oldModuleId;
		_newModuleId = newModuleId;
		_project = project;
		_control = ModuleControl.getDefault(); 
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// An unknown total (-1) gives an indeterminate progress display, since the monitor is
			// not passed to renameModule and no steps are reported.
			monitor.beginTask("Renaming module...", -1);
			_control.renameModule(_project, _oldModuleId, _newModuleId);
			monitor.done();
		} catch (ControlException e) {
			throw new InvocationTargetException(e);
		}
	}
}
