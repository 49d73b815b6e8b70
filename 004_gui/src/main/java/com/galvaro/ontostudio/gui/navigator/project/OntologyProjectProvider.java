/*
 * Supplies the navigator's top-level nodes, one ProjectTreeElement per F-Logic ontology project,
 * and keeps them in step with the workspace. The constructor registers a resource change listener
 * through ProjectControl. That listener adds or removes project nodes, refreshes a project when
 * its .ontologies folder changes and updates it when its markers change; dispose unregisters it.
 * Labels and icons come from a lazily built chain that layers the workbench decorators and
 * OntologyProjectDecorator over a plain project label. The provider contributes no children below
 * project nodes.
 */
package com.galvaro.ontostudio.gui.navigator.project;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.gui.GuiPlugin;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.MainTreeDataProvider;
import org.neontoolkit.gui.navigator.TreeElementPath;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.neontoolkit.gui.navigator.ITreeElement;

/**
 * Provider for ontology projects
 */
public class OntologyProjectProvider extends DefaultTreeDataProvider {

	/**
	 * Built on first use by getLabelProvider and reused afterwards.
	 */
	private DecoratingLabelProvider _provider;	
	protected ProjectControl _control;
	
	public OntologyProjectProvider() {
		super();
		_control = ProjectControl.getDefault();
		// _changeListener is assigned by its field initializer, which runs before this constructor
		// body, so a non-null listener is registered here.
		_control.addResourceChangeListener(_changeListener);
	}
	
	/**
	 * Listener to changes of the workspace
	 */
	private IResourceChangeListener _changeListener = new IResourceChangeListener() {

		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta();
			if(delta == null)
				return;
			
			// Only the direct children of the root delta are inspected, which gives one delta per
			// affected project.
			IResourceDelta[] res = delta.getAffectedChildren();
			if (res !=null && res.length >0) {
				for(int i=0; i< res.length; i++){
					IResource resource = res[i].getResource();
					if(resource instanceof IProject) {
						IProject project = (IProject) resource;
						if(res[i].getKind() == IResourceDelta.REMOVED) {
							// The node to drop is identified by a new element built from the
							// removed project's name.
							removeChild(MainTreeDataProvider.getDefault().getRoot(), newTreeElement(project.getName())); 
						}else 
						if(res[i].getKind() == IResourceDelta.ADDED) {
							//check if the project is a flogic project and add the element in this case
							IResourceDelta[] children = res[i].getAffectedChildren();
							for (int j = 0; j < children.length; j++) {
								if(children[j].getKind() == IResourceDelta.ADDED && "settings.prp".equals(children[j].getResource().getName())){
									if(IConfig.OntologyLanguage.F_LOGIC.toString().equals(DatamodelPlugin.getDefault().getConnectionProperties(project.getName()).get("OntologyLanguage"))){
										addChild(MainTreeDataProvider.getDefault().getRoot(), newTreeElement(project.getName())); 
									}
								}
							}
						}else if(res[i].getKind() == IResourceDelta.CHANGED) {
							//check .ontologies folder
							IResourceDelta[] children = res[i].getAffectedChildren();
							IMarkerDelta[] markerDelta = res[i].getMarkerDeltas();
							for (int j = 0; j < children.length; j++) {
								// A change anywhere under .ontologies refreshes the project and
								// expands it one level so that its modules become visible.
								if(".ontologies".equals(children[j].getResource().getName())){
									refreshProject((IProject) resource, true);
								}
								else if(children[j].getKind() == IResourceDelta.ADDED && "settings.prp".equals(children[j].getResource().getName())){
									//check if the project is a flogic project and add the element in this case
									if(IConfig.OntologyLanguage.F_LOGIC.toString().equals(DatamodelPlugin.getDefault().getConnectionProperties(project.getName()).get("OntologyLanguage"))){
										addChild(MainTreeDataProvider.getDefault().getRoot(), newTreeElement(project.getName())); 
									}
								}
							}
							// Only the first marker delta is examined. An error marker on a
							// project whose container exists without a connection exception only
							// updates the label. An error with a missing container or a connection
							// exception triggers a refresh without expansion. Any other severity
							// just updates the label.
							if(markerDelta.length > 0){
								//an error is set, but we are still connected
								if(res[i].getMarkerDeltas()[0].getMarker().getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR){
									ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(resource.getName());
									if(container != null && container.getConnectionException() == null){
										updateProject((IProject) resource);
									}
									else {
										//connection exception
										refreshProject((IProject) resource, false);
									}
								}
								else
									updateProject((IProject) resource);
							}
						}
					} 
				}
			}
		}
	};
	
	@Override
	public void dispose() {
		super.dispose();
		_control.removeResourceChangeListener(_changeListener);
	}
	
	/**
	 * Project nodes get no children from this provider; getChildren and getChildCount always
	 * report none.
	 */
	public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
		return new ITreeElement[0];
	}

	public int getChildCount(ITreeElement parentElement) {
		return 0;
	}

	/**
	 * Produces one element per name returned by getFlogicOntologyProjects, in the same order. A
	 * ControlException is logged and yields an empty root list instead of propagating.
	 */
	public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
		try {
			String[] projects = _control.getFlogicOntologyProjects();
			ITreeElement[] elements = new ITreeElement[projects.length];
			for (int i = 0; i < projects.length; i++) {
				elements[i] = newTreeElement(projects[i]);
			}
			return elements;
		} catch (ControlException e) {
			GuiPlugin.logError(e);
			return new ITreeElement[0];
		}
	}
	
	@Override
	public Image getImage(ITreeElement element) {
		// The element's string form is used as the project name to fetch the IProject, and the
		// label provider is given that project.
		return getLabelProvider().getImage(
			DatamodelPlugin.getDefault().getProject(element.toString()));
	}

	@Override
	public String getText(ITreeElement element) {
		return getLabelProvider().getText(
				DatamodelPlugin.getDefault().getProject(element.toString()));
	}

	public boolean isDragSupported() {
		return false;
	}
	
	public boolean isDropSupported() {
		return false;
	}
	
	/**
	 * syncExec runs the refresh on the display thread, because workspace change events can arrive
	 * on other threads. The listener waits until the refresh has finished.
	 */
	private void refreshProject(final IProject project, final boolean expand){
		getViewer().getControl().getDisplay().syncExec(new Runnable() {
			public void run() {
				ITreeElement element = newTreeElement(project.getName());
				getViewer().refresh(element);
				if(expand){
					getViewer().expandToLevel(element, 1);
				}
			}
		});	
	}
	
	private void updateProject(final IProject project){
		getViewer().getControl().getDisplay().syncExec(new Runnable() {
			public void run() {
				// A null property array makes the viewer update every aspect of the element's
				// label and image.
				getViewer().update(newTreeElement(project.getName()), null);
			}
		});	
	}
	
	/**
	 * A project element maps to a one-step path containing itself. Any other IProjectElement maps
	 * to the node of its owning project, so the tree can be opened down to it. Every other element
	 * gets no path.
	 */
	public TreeElementPath[] getPathElements(ITreeElement element) {
		if (element instanceof ProjectTreeElement) {
			TreeElementPath path = new TreeElementPath();
			path.append(element);
			return new TreeElementPath[]{path};
		} else if (element instanceof IProjectElement) {
			TreeElementPath path = new TreeElementPath();
			path.append(new ProjectTreeElement(((IProjectElement) element).getProjectName(), this));
			return new TreeElementPath[]{path};
		} else {
			return new TreeElementPath[0];
		}
	}
	
	/**
	 * Every project node in this provider is created here, so a subclass can override it to supply
	 * a different element type.
	 */
	protected ITreeElement newTreeElement(String projectName) {
		return new ProjectTreeElement(projectName, this);
	}

	private DecoratingLabelProvider getLabelProvider() {
		if (_provider == null) {
			ILabelProvider labelProv =  new LabelProvider() {
				public Image getImage(Object element) {
					if (element instanceof IProject) {
						return PlatformUI.getWorkbench().getSharedImages().getImage(
								"IMG_OBJ_PROJECT");
					}
					return null;
				}
				
				public String getText(Object element) {
					if (element instanceof IProject) {
						return ((IProject) element).getName();
					} else {
						return element.toString();
					}
				}
			};	
			// The workbench-wide decorators wrap the plain label first and
			// OntologyProjectDecorator wraps the result, so its language suffix comes after the
			// workbench decoration.
			DecoratingLabelProvider prov = new DecoratingLabelProvider(labelProv, 
					PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
			_provider =  new DecoratingLabelProvider(prov, new OntologyProjectDecorator());
		}
		return _provider;
	}
}
