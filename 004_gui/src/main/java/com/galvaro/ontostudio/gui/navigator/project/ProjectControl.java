/*
 * Workspace-level operations on ontology projects used by the navigator: listing F-Logic projects,
 * creating, renaming, deleting and checking projects, and registering resource listeners. One
 * shared instance is handed out by getDefault. Each operation other than the listener methods
 * first records its name and arguments through ProcedureCallLogger. It then delegates to
 * DatamodelPlugin, ModuleControl or the Eclipse workspace API.
 */
package com.galvaro.ontostudio.gui.navigator.project;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.navigator.module.ModuleControl;
import com.galvaro.ontostudio.script.ProcedureCallLogger;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ProjectControl extends Control {

	/**
	 * Created by the first getDefault call and returned by every later one.
	 */
	private static ProjectControl _singleton;
	/**
	 * Used by deleteProject to remove each of the project's modules before the project itself
	 * goes.
	 */
	private ModuleControl _mControl = ModuleControl.getDefault();

	public static ProjectControl getDefault() {
		if (_singleton == null) {
			_singleton = new ProjectControl();
		}
		return _singleton;
	}
	
	public void addResourceChangeListener(IResourceChangeListener listener) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.addResourceChangeListener(listener);
	}

	public void removeResourceChangeListener(IResourceChangeListener listener) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(listener);

	}
	
	public void deleteProject(String projectName, boolean deleteFromDB) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "deleteProject", new Class[]{String.class, boolean.class}, //$NON-NLS-1$
				new Object[]{projectName, new Boolean(deleteFromDB)});
		try {
			IProject project = DatamodelPlugin.getDefault().getProject(projectName);
			// A project that does not exist is skipped without error, so a second delete of the
			// same name does nothing.
			if (project.exists()) {
				//remove modules
				OntologyProjectNature nature = (OntologyProjectNature) project.getNature("com.galvaro.ontostudio.datamodel.natures.ontologyNature");
				// Without the ontology nature no modules are removed, but the container and the
				// project are still deleted.
				if(nature != null){
					String ontos[] = nature.getOntologies();
					for (int j = 0; j < ontos.length; j++) {
						// Modules go first, then the container, then the project with force and
						// content deletion, so module data is removed while the project still
						// exists.
						_mControl.removeModuleNoLogging(ontos[j], projectName, deleteFromDB);
					}
				}
				//removes container
				DatamodelPlugin.getDefault().removeContainer(projectName);
				project.delete(true, true, null);				
			}
		} catch (Throwable t) {
			throw new InternalOntoStudioException(t);
		}
	}
	
	public void createNewOntologyProject(String projectName, String datamodelType, Properties properties) throws CoreException {
		ProcedureCallLogger.log(this.getClass().getName(), "createNewOntologyProject", new Class[]{String.class, String.class, Properties.class},
				new Object[] {projectName, datamodelType, properties});
		// Creation is delegated to DatamodelPlugin, which receives the project name and the given
		// properties.
		DatamodelPlugin.getDefault().createOntologyProject(projectName, properties);
	}
	
	/**
	 * @return The names of all ontology projects whose ontology language is F-Logic.
	 * @throws ControlException
	 */
	public String[] getFlogicOntologyProjects() throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "getOntologyProjects");
		ArrayList<String> list = new ArrayList<String>();
		try {
			String[] ontologyProjects = DatamodelPlugin.getDefault().getOntologyProjects();
			for (int i = 0; i < ontologyProjects.length; i++) {
				// Each project's OntologyLanguage is read from its connection properties, and
				// projects with another language or none are left out. Example: projects A
				// (F_LOGIC) and B (OWL) yield ["A"].
				if(IConfig.OntologyLanguage.F_LOGIC.toString().equals(DatamodelPlugin.getDefault().getConnectionProperties(ontologyProjects[i]).get("OntologyLanguage"))){
					list.add(ontologyProjects[i]);
				}
			}
		} catch (CoreException e) {
			throw new InternalOntoStudioException(e);
		}
		return list.toArray(new String[0]);
	}
	
	public void renameProject(String oldName, String newName) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "renameProject", new Class[]{String.class, String.class}, //$NON-NLS-1$
				new Object[]{oldName, newName});
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(oldName);
		if (project == null) {
			return;
		}

		try {
			// The rename is done by moving the project to a copy of its description carrying the
			// new name, with force set to true.
			IProjectDescription description = project.getDescription();
			description.setName(newName);
			project.move(description, true, new NullProgressMonitor());
		} catch (CoreException e) {
			throw new InternalOntoStudioException(e);
		}	
	}
	
	public boolean projectExists(String projectName){
		ProcedureCallLogger.log(this.getClass().getName(), "projectExists", String.class, projectName);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = root.getProjects();
		for (int i = 0; i < projects.length; i++) {
			// Closed projects are ignored, so an existing but closed project with this name still
			// yields false.
			if(projects[i].isOpen() && projectName.equals(projects[i].getName()))
				return true;
		}
		return false;
	}

}
