package com.galvaro.ontostudio.gui.actions.refactor;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.Control;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * <p>This class is used to rename a term and displays the progress of this operation
 * by using an <code>IProgressMonitor</code>.
 *
 */
public class RenameRunnableWithProgress implements IRunnableWithProgress {
				
	protected Control _control = new Control();
	protected String _oldId, _newId;
	protected String _module;
	protected String _project;
	protected String _usedId; // the identifier which is really used
	
 
	
	/**
	 * The constructor of this class.
	 * @param oldId old id
	 * @param newId new id
	 * @param module the ontology id of the module this command is modifying, <code>null</code> for entire repository
	 * @param project project identifier
	 */
	public RenameRunnableWithProgress(String oldId, String newId, String module, String project){
		// _usedId starts as the old id, so getFinalIdentifier returns that id when run has not
		// completed.
		_usedId = oldId;
	 	_oldId = oldId;
		_newId = newId;
		_module = module;
		_project = project;
	}


	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The identifier the control reports replaces _usedId and may differ from _newId.
			_usedId = _control.renameTermWithProgress(_oldId, _newId, _module, _project, new RenameTermProgressListener(monitor));
		} catch (ControlException e) {
			// IRunnableWithProgress only allows InvocationTargetException, so the ControlException
			// becomes its cause.
			throw new InvocationTargetException(e);
		}
	}
	
	/**
	 * Only meaningful after a successful run. Otherwise it is the old id.
	 */
	public String getFinalIdentifier() {
		return _usedId;
	}
}
