/*
 * Supplies the navigator's concept tree for a module and keeps it in step with the data model.
 * Root nodes come from GetRootConcepts and child nodes from GetDirectSubConcepts, both following
 * the per-module imports setting from ConceptControl and flagging rows marked "imported". The
 * constructor registers one cached statement listener under four statement templates, plus one
 * term listener. The statement listener adds and removes nodes under parents and module folders as
 * statements change, and the term listener swaps renamed nodes on the display thread.
 * getPathElements walks direct superclass edges upward to list every path from the top of the
 * hierarchy down to a concept, and dispose removes the listeners.
 */
package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.Constants;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.Concepts;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.datamodel.statements.RootConcepts;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.commands.concept.GetDirectSubConceptCount;
import com.galvaro.ontostudio.gui.commands.concept.GetDirectSubConcepts;
import com.galvaro.ontostudio.gui.commands.concept.GetRootConceptCount;
import com.galvaro.ontostudio.gui.commands.concept.GetRootConcepts;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IEntityElement;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.gui.navigator.RenameHandler;
import com.galvaro.ontostudio.gui.navigator.RenameInfo;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.neontoolkit.gui.navigator.ITreeElementPath;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Provider that paints the categories and instances in the navigator.
 * 
 */
public class ConceptHierarchyProvider extends DefaultTreeDataProvider {

	/**
	 * Label text that getImage compares with an element's toString to pick the folder icon; every
	 * other label gets the concept icon.
	 */
	private static final String FOLDER_NAME = "Concepts";

	/**
	 * Created lazily by its getter and then kept, so the constructor's four registrations and the
	 * removal in dispose all use this one object.
	 */
	private StatementListener _sListener;
	/**
	 * Created lazily by getTermListener and then kept, so dispose removes the same instance the
	 * constructor added.
	 */
	private TermListener _tListener;

	/**
	 * Returns a listener for statements. The listener is sent if a category or
	 * an instance was added or removed.
	 * 
	 * @return the statement listener
	 */
	protected StatementListener getStatementListener() {

		if (_sListener == null) {

			_sListener = new StatementListener() {
				public void modelChanged(ChangeEvent event) {

					// A null change list ends handling at once; otherwise each change is applied
					// in order.
					EventStackElement[] elements = event.getChanges();
					if (elements == null)
						return;

					for (int i = 0; i < elements.length; i++) {
						// Resolved from the event's container, so every change in one event lands
						// in the same project's tree.
						String project = DatamodelPlugin.getDefault().getProject(event.getContainer()).getName();
						// 0: statement added, 1: statement removed
						if (elements[i]._type == 0) {
							if (elements[i]._statement instanceof DirectSubclassOf) {
								// In a DirectSubclassOf statement, argument 1 is the parent and
								// argument 0 the child, as the elements built below show.
								Term parentId = elements[i]._statement.getArguments()[1];
								// Parents in the system-internal namespace are never placed in the
								// tree. Only this change is skipped, so later changes in the same
								// event are still processed.
								if (parentId.toString().startsWith(Constants.SYSTEM_INTERNAL_NAMESPACE)) continue; 
								
								Term module = elements[i]._statement.getModuleName();

								// Both nodes are built in the statement's module; when the parent
								// is a root it is put under the module folder first, so the child
								// has a node to hang from.
								ConceptTreeElement parent = newTreeElement(parentId, module, project);
								ConceptTreeElement child = newTreeElement(elements[i]._statement.getArguments()[0], elements[i]._statement.getModuleName(), project);

								if (isRoot(project, parentId, module)) {
									addChild(getFolder(parent.getModuleId(), project), parent);
								}
								addChild(parent, child);

								// The child now has a parent, so it leaves the folder's top level;
								// e.g. adding A under B where both were roots leaves B in the
								// folder and A below B.
								removeChild(getFolder(parent.getModuleId(), project), child);
							}
							else if (elements[i]._statement instanceof Concept) {
								// A new concept goes under the module folder only if the root
								// check confirms it is a root in that module.
								Term id = elements[i]._statement.getArguments()[0];
								if (id.toString().startsWith(Constants.SYSTEM_INTERNAL_NAMESPACE)) continue;
								
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);
								if (isRoot(project, id, module)) {
									addChild(getFolder(child.getModuleId(), project), child);
								}
							}
							else if (elements[i]._statement instanceof DirectInstanceOf) {
								// Argument 0 of the instance statement is placed under the folder
								// only when the root check reports it as a root.
								Term id = elements[i]._statement.getArguments()[0];
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);
								if (isRoot(project, id, module)) {
									addChild(getFolder(child.getModuleId(), project), child);
								}
							}
							else if (elements[i]._statement instanceof DirectPropertyType) {
								// Argument 0 of a property type statement is handled the same way:
								// added under the folder only when it is a root.
								Term id = elements[i]._statement.getArguments()[0];
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);

								if (isRoot(project, id, module)) {
									addChild(getFolder(child.getModuleId(), project), child);
								}
							}
						} else if (elements[i]._type == 1) {
							// Removals mirror the additions: the node is detached, and folder
							// entries are dropped only when notExists finds no Concepts statement
							// left for the id in that module.
							if (elements[i]._statement instanceof DirectSubclassOf) {
								Term id = elements[i]._statement.getArguments()[1];
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement parent = newTreeElement(id, module, project);
								ConceptTreeElement child = newTreeElement(elements[i]._statement.getArguments()[0], elements[i]._statement.getModuleName(), project);

								removeChild(parent, child);
								// When the parent itself is gone from the module, the child is
								// also removed from the folder and the folder is refreshed.
								if (notExists(project, id, module)) {
									ConceptFolderTreeElement folder = getFolder(parent.getModuleId(), project);
									removeChild(folder, child);
									refresh(folder);
								}
							} else if (elements[i]._statement instanceof Concept) {
								Term id = elements[i]._statement.getArguments()[0];
								if (id.toString().startsWith(Constants.SYSTEM_INTERNAL_NAMESPACE)) continue;

								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);
								// A failed existence query makes notExists return false, so on an
								// error the node stays instead of being dropped.
								if (notExists(project, id, module))
									removeChild(getFolder(child.getModuleId(), project), child);
							} else if (elements[i]._statement instanceof DirectInstanceOf) {
								Term id = elements[i]._statement.getArguments()[0];
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);
								// Same rule as for concepts: the folder entry goes only when the
								// id no longer exists in the module.
								if (notExists(project, id, module)) {
									removeChild(getFolder(child.getModuleId(), project), child);
								}
							} else if (elements[i]._statement instanceof DirectPropertyType) {
								Term id = elements[i]._statement.getArguments()[0];
								Term module = elements[i]._statement.getModuleName();

								ConceptTreeElement child = newTreeElement(id, module, project);
								if (notExists(project, id, module))
									removeChild(getFolder(child.getModuleId(), project), child);
							}
						}
					}
				}
			};
		}
		return _sListener;
	}

	/**
	 * Returns a listener for terms. The listener is called if a category or an
	 * instance was renamed.
	 * 
	 * @return the term listener
	 */
	protected TermListener getTermListener() {

		if (_tListener == null) {

			_tListener = new TermListener() {

				// Each statement class is paired by position with an array of argument indexes:
				// DirectSubclassOf with 0 and 1, Concept with 0, DirectInstanceOf with 1,
				// DirectPropertyType with 0; both arrays must keep the same length and order.
				private RenameHandler _handler = new RenameHandler(new Class[] { DirectSubclassOf.class, Concept.class, DirectInstanceOf.class, DirectPropertyType.class }, new int[][] { { 0, 1 }, { 0 }, { 1 },
						{ 0 } });

				public void modelChanged(ChangeEvent event) {
					EventStackElement[] elements = event.getChanges();
					if (elements == null)
						return;

					// The handler turns the raw changes into old term, new term and module
					// triples, and each one is applied separately.
					RenameInfo[] renamings = _handler.getRenamings(elements);
					for (int i = 0; i < renamings.length; i++) {

						// Copied into final locals so the Runnable below can capture them after
						// the loop moves on.
						final Term oldId = renamings[i].getOldTerm();
						final Term newId = renamings[i].getNewTerm();
						final Term moduleName = renamings[i].getModuleTerm();

						// The update is posted with asyncExec so it runs later on the SWT display
						// thread, the only thread allowed to touch these widgets.
						getViewer().getTree().getDisplay().asyncExec(new Runnable() {
							public void run() {
								// Find tree element by old id
								final ConceptTreeElement element = new ConceptTreeElement(TermUtilities.getLocalName(oldId).toString(), TermUtilities.getNamespace(oldId), moduleName.toString(), ConceptHierarchyProvider.this);
								element.setProjectName(DatamodelPlugin.getDefault().getProject(event.getContainer()).getName());

								// A concept can be shown under several parents, so every item
								// matching the old id is found and updated; null means none is
								// shown.
								Widget[] items = getViewer().findTreeItems(element);
								if (items != null) {
									for (int i = 0; i < items.length; i++) {
										// Set tree element with new id
										final ConceptTreeElement newElement = new ConceptTreeElement(TermUtilities.getLocalName(newId).toString(), TermUtilities.getNamespace(newId), moduleName.toString(),
												ConceptHierarchyProvider.this);
										// The project name is copied from the item's current
										// element, so the replacement keeps the project the item
										// already belonged to.
										newElement.setProjectName(((ConceptTreeElement)items[i].getData()).getProjectName());
										// The item's data is replaced before updateItem redraws
										// its label and icon from the new element.
										items[i].setData(newElement);

										// Update viewer node
										getViewer().updateItem((TreeItem) items[i], newElement);
									}
								}
							}
						});
					}

				}

			};
		}
		return _tListener;
	}

	/**
	 * Creates a new instance of
	 * <code>com.galvaro.ontostudio.gui.navigator.concept.ConceptHierarchyProvider</code>
	 * and registers listeners at the data model.
	 * 
	 * @throws CoreException
	 */
	public ConceptHierarchyProvider() throws CoreException {
		super();

		try {

			// Templates built only from variables, one per argument: three for the subclass and
			// instance statements, two for Concept and six for the property type.
			Statement subclassTemplate = new DirectSubclassOf(DatamodelPlugin.createVariable("X"), DatamodelPlugin.createVariable("Y"), DatamodelPlugin.createVariable("Z"));
			Statement conceptTemplate = new Concept(DatamodelPlugin.createVariable("X"), DatamodelPlugin.createVariable("Y"));
			Statement instanceTemplate = new DirectInstanceOf(DatamodelPlugin.createVariable("X"), DatamodelPlugin.createVariable("Y"), DatamodelPlugin.createVariable("Z"));
			Statement propertyTypeTemplate = new DirectPropertyType(DatamodelPlugin.createVariable("X"), DatamodelPlugin.createVariable("Y"), DatamodelPlugin.createVariable("Z"), DatamodelPlugin
					.createVariable("U"), DatamodelPlugin.createVariable("V"), DatamodelPlugin.createVariable("W"));

			// Each call returns the same cached listener, so one object is registered under all
			// four templates.
			DatamodelPlugin.getDefault().addStatementListener(getStatementListener(), subclassTemplate);
			DatamodelPlugin.getDefault().addStatementListener(getStatementListener(), conceptTemplate);
			DatamodelPlugin.getDefault().addStatementListener(getStatementListener(), instanceTemplate);
			DatamodelPlugin.getDefault().addStatementListener(getStatementListener(), propertyTypeTemplate);

			// The term listener is added once, without a template.
			DatamodelPlugin.getDefault().addTermListener(getTermListener());
		} catch (KAON2Exception e) {
			// The failure is logged instead of thrown, so the provider is still created even if no
			// listener got registered.
			GuiPlugin.logError(e);
		}
	}

	/**
	 * Disposes this concept hierarchy provider and removes listeners from the
	 * data model.
	 */
	@Override
	public void dispose() {
		// Relies on the getters returning the cached instances, so the objects registered in the
		// constructor are the ones removed.
		DatamodelPlugin.getDefault().removeStatementListener(getStatementListener());
		DatamodelPlugin.getDefault().removeTermListener(getTermListener());
	}

	/**
	 * Looks up direct sub concepts of the parent's id in its project and module; each result row
	 * holds the concept id at index 0 and an import marker at index 1. Any failure is logged and
	 * yields an empty array.
	 */
	public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
		assert (parentElement instanceof IModuleElement);
		assert (parentElement instanceof IEntityElement);
		assert (parentElement instanceof IProjectElement);

		IModuleElement treeElem = (IModuleElement) parentElement;
		IEntityElement idElem = (IEntityElement) parentElement;
		String projectName = ((IProjectElement)treeElem).getProjectName();
		String moduleId = treeElem.getModuleId();

		// Read per project and module, so imported concepts are included only where ConceptControl
		// reports imports as shown.
		boolean includeImports = ConceptControl.getDefault().isImportsShowing(projectName, moduleId);
		
		try {
			String[][] subConcepts = (new GetDirectSubConcepts(projectName, moduleId, idElem.getId(), includeImports)).getResults();
			ConceptTreeElement[] subCons = new ConceptTreeElement[subConcepts.length];
			for (int i = 0; i < subCons.length; i++) {
				subCons[i] = newTreeElement(DatamodelPlugin.createTerm(subConcepts[i][0]), DatamodelPlugin.createTerm(moduleId), projectName);
				// Rows whose marker is the string "imported" are flagged as imported on the
				// element.
				if ("imported".equals(subConcepts[i][1])) {
					subCons[i].setIsImported(true);
				}
			}
			return subCons;
		} catch (Exception e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
		}

		return new ITreeElement[0];
	}

	/**
	 * A ConceptTreeElement parent counts its direct sub concepts; any other parent, such as a
	 * module folder, counts root concepts. Errors are logged and yield 0.
	 */
	public int getChildCount(ITreeElement parentElement) {
		assert (parentElement instanceof IModuleElement);
		assert (parentElement instanceof IProjectElement);

		IModuleElement treeElem = (IModuleElement) parentElement;
		String projectName = ((IProjectElement)parentElement).getProjectName();
		String moduleId = treeElem.getModuleId();

		boolean includeImports = ConceptControl.getDefault().isImportsShowing(projectName, moduleId);
		
		try {
			if (parentElement instanceof ConceptTreeElement) {
				IEntityElement idElem = (IEntityElement) parentElement;
				return (new GetDirectSubConceptCount(projectName, treeElem.getModuleId(), idElem.getId(), includeImports)).getResultCount();
			} else {
				return (new GetRootConceptCount(projectName, treeElem.getModuleId(), includeImports)).getResultCount();
			}
		} catch (Exception e) {
			GuiPlugin.logError(e);
		}
		return 0;
	}
	
	/**
	 * Builds the top-level nodes from the module's root concepts, skipping ids in the
	 * system-internal namespace.
	 */
	public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
		assert (parentElement instanceof IModuleElement);
		assert (parentElement instanceof IProjectElement);

		IModuleElement treeElem = (IModuleElement) parentElement;
		String projectName = ((IProjectElement)parentElement).getProjectName();
		String moduleId = treeElem.getModuleId();
		
		boolean includeImports = ConceptControl.getDefault().isImportsShowing(projectName, moduleId);

		try {
			String[][] rootElems = (new GetRootConcepts(projectName, treeElem.getModuleId(), includeImports)).getResults();
			List<ConceptTreeElement> otes = new ArrayList<ConceptTreeElement>();
			for (int i = 0; i < rootElems.length; i++) {
				if (!rootElems[i][0].startsWith(Constants.SYSTEM_INTERNAL_NAMESPACE)) {
					ConceptTreeElement tmp = newTreeElement(DatamodelPlugin.createTerm(rootElems[i][0]), DatamodelPlugin.createTerm(treeElem.getModuleId()), projectName);
					String impString = rootElems[i][1];
					if (impString.equals("imported")) {
						tmp.setIsImported(true);
					}
					otes.add(tmp);
				}
			}
			// Copied into a typed array because the namespace filter leaves the final size unknown
			// in advance.
			ConceptTreeElement[] cte = new ConceptTreeElement[otes.size()];
			otes.toArray(cte);
			return cte;
		} catch (Exception e) {
			GuiPlugin.logError(e);
		}

		return new ITreeElement[0];
	}

	/**
	 * Returns a tree element which paints this element as folder. Each instance
	 * in the navigator is painted below such folder.
	 * 
	 * @param moduleId
	 *            the id of the module
	 * @param projectName
	 *            the name of the project
	 * @return the folder tree element associated with <code>moduleId</code>
	 */
	public ConceptFolderTreeElement getFolder(String moduleId, String projectName) {

		// A new folder element is built on every call, tied to the folder provider found through
		// the extension handler; the statement listener uses it to add or remove nodes at a
		// module's top level.
		ConceptFolderProvider prov = (ConceptFolderProvider) getExtensionHandler().getProvider(ConceptFolderProvider.class);
		ConceptFolderTreeElement el = new ConceptFolderTreeElement(moduleId, prov);
		el.setProjectName(projectName);
		return el;
	}

	@Override
	public Image getImage(ITreeElement element) {
		if (FOLDER_NAME.equals(element.toString()))
			return getFolderImage();
		else
			return getConceptImage();
	}

	@Override
	public String getText(ITreeElement element) {
		return element.toString();
	}

	/**
	 * Drag and drop are both enabled for nodes of this provider.
	 */
	public boolean isDragSupported() {
		return true;
	}

	public boolean isDropSupported() {
		return true;
	}

	/**
	 * Creates a new concept tree element.
	 * 
	 * @param id
	 *            the id (name) of the concept
	 * @param moduleId
	 *            the id of a module where the concept is contained in
	 * @param project Name of the project
	 * @return the concept tree element
	 */
	protected ConceptTreeElement newTreeElement(Term id, Term moduleId, String project) {
		// The term is split into local name and namespace, and the module term is kept in string
		// form.
		ConceptTreeElement element = new ConceptTreeElement(
				TermUtilities.getLocalName(id).toString(),
				TermUtilities.getNamespace(id), 
				moduleId.toString(),
				ConceptHierarchyProvider.this);
		element.setProjectName(project);
		return element;
	}

	/**
	 * Returns
	 * <code>true</code> if the element does not exists in the data model, and
	 * returns <code>false</code> otherwise. Used to adapt the navigator tree
	 * after adding/removing items.
	 * 
	 * @param id
	 *            the id (name) of the element
	 * @param moduleId
	 *            the id of the module where <code>id</code> is contained
	 * @return <code>true</code> if the element does not exists in the data
	 *         model, otherwise <code>false</code>
	 */
	public boolean notExists(String project, Term id, Term moduleId) {
		// Counts matching Concepts statements in the project's container; zero means the concept
		// is gone. Any exception returns false, so errors count as the concept still existing.
		Statement[] stmts = { new Concepts(id, moduleId) };
		try {
			IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(project);
			return container.getResultCount(stmts, null) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns
	 * <code>true</code> if the given concept is a root concept, without any
	 * parents. Used to adapt the navigator tree after adding/removing items.
	 * 
	 * @param id
	 *            the id (name) of the concept
	 * @param moduleId
	 *            the id of the module where <code>id</code> is contained
	 * @return <code>true</code> if the concept is a root concept, otherwise
	 *         <code>false</code>
	 */
	public boolean isRoot(String project, Term id, Term moduleId) {
		try {
			// Two strategies: with imports showing, the id is searched among all root concepts
			// including imported ones; otherwise a RootConcepts statement is counted in the
			// container. Any exception returns false.
			if (ConceptControl.getDefault().isImportsShowing(project, StringRepresentation.toString(moduleId))) {
				String[][] rootElems = (new GetRootConcepts(project, StringRepresentation.toString(moduleId), true)).getResults();
				String termId = StringRepresentation.toString(id);
				// Linear scan comparing each row's id at index 0 with the id in string form.
				for (String[] roots : rootElems) {
					if (roots[0].equals(termId))
						return true;
				}
				return false;
			} else {
				Statement[] stmts = { new RootConcepts(id, moduleId) };

				IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(project);
				container = DatamodelPlugin.getDefault().getContainer(project);
				return container.getResultCount(stmts, null) > 0;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the icon for concept nodes
	 * 
	 * @return the concept icon
	 */
	private Image getConceptImage() {
		return OntoStudioImages.get(OntoStudioImages.CONCEPT);
	}

	/**
	 * Returns the icon for category folders.
	 * 
	 * @return the folder icon
	 */
	private Image getFolderImage() {
		return OntoStudioImages.get(OntoStudioImages.FOLDER);
	}

	/**
	 * Returns one path per chain of direct superclasses, from the top down to the concept;
	 * non-concept elements and failures give an empty array.
	 */
	public ITreeElementPath[] getPathElements(ITreeElement element) {
		if (element instanceof ConceptTreeElement) {
			ConceptTreeElement concept = (ConceptTreeElement) element;
			try {
				IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(concept.getProjectName());

				// First query: every superclass of the concept in its module, bound to variable
				// C1.
				SubclassOf subclassOf = new SubclassOf(container.createTerm(concept.getId()), container.createVariable("C1"), container.createTerm(concept.getModuleId()));

				Statement[] result = container.getResults(subclassOf, null);
				// One slot per superclass plus one for the concept itself, each a DirectSubclassOf
				// pattern with a variable parent; the second query's matches are read below as
				// edges, child at argument 0 and parent at argument 1.
				final Statement[] qDirectHierarchy = new Statement[result.length + 1];
				for (int i = 0; i < result.length; i++) {
					qDirectHierarchy[i] = new DirectSubclassOf(result[i].getArguments()[1], container.createVariable("C" + i), result[i].getModuleName());
				}

				qDirectHierarchy[result.length] = new DirectSubclassOf(container.createTerm(concept.getId()), container.createVariable("C1"), container.createTerm(concept.getModuleId()));
				result = container.getResults(qDirectHierarchy, null);

				// With no direct edges, the only path holds the element alone.
				if (result == null || result.length == 0) {
					return new TreeElementPath[] { new TreeElementPath(new ITreeElement[] { element }) };
				}

				List<TreeElementPath> paths = new ArrayList<TreeElementPath>();

				paths.add(new TreeElementPath(new ITreeElement[] { element }));

				// Paths grow at the front until a whole pass adds no parent. Example: D under B
				// and C, and B under A: [D] becomes [B,D], its clone becomes [C,D] and is added,
				// and the next pass extends [B,D] to [A,B,D].
				boolean finished = false;
				while (!finished) {
					finished = true;

					for (int i = 0; i < paths.size(); i++) {
						TreeElementPath currentPath = paths.get(i);
						String topOfPath = ((ConceptTreeElement) currentPath.get(0)).getId();

						for (int j = 0; j < result.length; j++) {
							if (topOfPath.equals(result[j].getArguments()[0].toString())) {

								// The clone keeps the path as it was before this parent is
								// inserted, so a further matching edge for the same top starts a
								// separate branch from it.
								TreeElementPath clonedPath = (TreeElementPath) currentPath.clone();

								ConceptTreeElement parent = new ConceptTreeElement(
										TermUtilities.getLocalName(result[j].getArguments()[1]).toString(),
										TermUtilities.getNamespace(result[j].getArguments()[1]), 
										result[j].getModuleName().toString(),
										this);
								parent.setProjectName(concept.getProjectName());
								currentPath.insert(0, parent);
								finished = false;
								// The first extension mutates a path already in the list; later
								// extensions work on clones and are added here.
								if (!paths.contains(currentPath)) {
									paths.add(currentPath);
								}
								currentPath = clonedPath;
							}
						}
					}
				}

				return (TreeElementPath[]) paths.toArray(new TreeElementPath[0]);

			} catch (Exception e) {
				GuiPlugin.logError("", e); //$NON-NLS-1$
			}
		}
		return new TreeElementPath[0];
	}
}
