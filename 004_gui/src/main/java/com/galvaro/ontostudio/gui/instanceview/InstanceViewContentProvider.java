/*
 * Supplies a flat, list-like tree of instances for whichever concept the viewer's input selects,
 * and keeps it current as the ontology and the namespace preference change. inputChanged records
 * project, concept and module, registers a ModelListener on the concept and loads items through
 * InstanceViewControl into the shared _items array. That array mixes loaded InstanceViewItem
 * objects with "" placeholders, which update fills in for the rows being shown.
 * createNewEditableItem puts an editable item at slot 0, and editingFinished or editingCancelled
 * must follow to turn it into an instance or remove it.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.Constants;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.IDExistsHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.CreateRootConcept;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.util.TermUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Content provider for the instance view.
 * 
 */
public class InstanceViewContentProvider implements IStructuredContentProvider, ITreeContentProvider
{

	/**
	 * Listens to ontology model changes.
	 * 
	 */
	public class ModelListener implements StatementListener, TermListener
	{

		/**
		 * @see com.galvaro.ontostudio.datamodel.event.StatementListener#modelChanged(com.galvaro.ontostudio.datamodel.event.ChangeEvent)
		 */
		public void modelChanged(final ChangeEvent event)
		{
			// The flags collect over every change in the event, so each kind of refresh runs at
			// most once per event however many statements changed.
			boolean refreshProperties = false;
			boolean refreshInstances = false;
			EventStackElement[] elements = event.getChanges();
			// A change event without individual changes refreshes both properties and instances.
			if (elements == null)
			{
				refreshInstances = true;
				refreshProperties = true;
			}
			else
			{
				for (int i = 0; i < elements.length; i++)
				{
					// The checks form an else-if chain, so a change whose statement is a
					// DirectInstanceOf or DirectPropertyType is never checked by its _type.
					if (elements[i]._statement instanceof DirectInstanceOf)
					{
						refreshInstances = true;
					}
					else
					if (elements[i]._statement instanceof DirectPropertyType)
					{
						refreshProperties = true;
					}
					else
					if (elements[i]._type == 3)
					{
						// follow the selected concept if its id changed
						refreshInstances = true;
						// The selected concept is held as a string, so it is compared with the
						// string form of the old id and replaced by the string form of the new id.
						if (_selectedConcept != null &&  _selectedConcept.equals((elements[i]._oldId).toString()))
						{
							_selectedConcept = (elements[i]._newId).toString();
						}
					}
				}
			}
			// Display.syncExec runs the refresh on the UI thread and blocks the listener until it
			// finishes; a property refresh only drops cached values, while an instance refresh
			// rebuilds _items.
			if (refreshProperties)
			{
				_instanceTree.getTree().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						refreshElements();
						_instanceTree.refresh();
					}
				});
			}
			if (refreshInstances)
			{
				_instanceTree.getTree().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						forceUpdate();
						_instanceTree.refresh();
					}
				});
			}
		}
	}

	/**
	 * Number of slots before the requested index that update reloads as well; for index 20 the
	 * reload starts at slot 15.
	 */
	public final static int INDENT = 5;

	// instance tree
	protected TreeViewer _instanceTree;

	// identifier of selected concept
	protected String _selectedConcept;
	// name of selected module
	protected String _moduleName;
	/**
	 * Namespace of the module term, or its local name when it has no namespace; editingFinished
	 * uses it when the default namespace cannot be read.
	 */
	protected String _defaultMod;
	// instance view item that is currently edited
	protected InstanceViewItem _newItem;
	// name of project to which the selected concept belongs
	protected String _projectName;
	// all objects that are currently shown in the tree
	protected Object[] _items;
	// the model listener that is currently registered to selected concept
	private ModelListener _modelListener;
	// preferences
	private IPreferenceStore _store;
	/**
	 * Kept so that dispose can remove the same listener from the preference store.
	 */
	private IPropertyChangeListener _listener;
	// control
	protected InstanceViewControl _control;

	private final String METACONCEPTSTRING = "com.galvaro.ontostudio.metamodeling.navigator.concept.MetaConceptTreeElement";
	private final String INVISIBLEROOTNODE = "#InvisibleRootNodeLevel_";
	/**
	 * These three are set by inputChanged only when the first input element is of the class named
	 * by METACONCEPTSTRING and its level could be read.
	 */
	private ConceptTreeElement _selectedelement = null;
	private int _level = 0;
	private Boolean _isMeta = false;
	/**
	 * Style 1 lists every instance and marks which are direct; any other value lists only direct
	 * instances.
	 */
	protected int _style;

	/**
	 * Creates the content provider.
	 * 
	 * @param treeView
	 *            The tree viewer for which the content provider is created.
	 */
	public InstanceViewContentProvider(final TreeViewer treeView)
	{
		this._instanceTree = treeView;
		this._control = new InstanceViewControl();

		_store = GuiPlugin.getDefault().getPreferenceStore();
		_listener = new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				// Only a change of the namespace preference matters here: cached values are
				// dropped and every item is flagged for refresh before the viewer redraws.
				if (event.getProperty().equals(GuiPlugin.NAMESPACE_PREFERENCE))
				{
					_instanceTree.getTree().getDisplay().syncExec(new Runnable()
					{
						public void run()
						{
							refreshElements();
							setDirty();
							_instanceTree.refresh();
						}
					});

				}
			}
		};
		_store.addPropertyChangeListener(_listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 * java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
	{
		// The input is expected as an array whose first element is the concept tree element and
		// whose second is the project name; anything else clears the selection.
		if (newInput instanceof Object[])
		{
			Object[] array = (Object[]) newInput;
			_isMeta = false;
			// The class is matched by name and getLevel is called reflectively. If any step fails,
			// the trace is printed and _isMeta stays false, so editingFinished skips the meta
			// handling.
			if (array[0].getClass().getName().equals(METACONCEPTSTRING))
			{
				_selectedelement = (ConceptTreeElement) array[0];
				Object levelValue = null;
				Class clazz = array[0].getClass();
				try
				{
					// getDeclaredMethod finds only methods declared by that class itself, and
					// setAccessible lets a non-public getLevel be called.
					Method method = clazz.getDeclaredMethod("getLevel");
					method.setAccessible(true);
					levelValue = method.invoke((array[0]));
					_level = ((Integer) levelValue).intValue();					
					_isMeta = true;
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
			if (array[0] instanceof ConceptTreeElement)
			{
				ConceptTreeElement elem = (ConceptTreeElement) array[0];
				// Items are reloaded only when project, concept id or module differ from the
				// current ones; choosing the same concept again keeps the loaded items and any
				// editable item.
				if (!(array[1].equals(_projectName) && elem.getId().equals(_selectedConcept) && elem.getModuleId().equals(
						_moduleName)))
				{
					_projectName = (String) array[1];

					_selectedConcept = elem.getId();
					_moduleName = elem.getModuleId();
					// The listener moves to the new concept before its items are loaded.
					registerModelListener((String) array[1]);
					try
					{
						Term mod = DatamodelPlugin.getDefault().getContainer(_projectName).createTerm(
								elem.getModuleId());
						_defaultMod = TermUtilities.getNamespace(mod);
						if (_defaultMod == null)
							_defaultMod = TermUtilities.getLocalName(mod).toString();
					}
					catch (Exception e)
					{
						GuiPlugin.logError("", e);
					}
					// Loading at index 0 gives no offset, so no editable item is kept, and the
					// pending one is dropped right after.
					updateItems(0, 60);
					_newItem = null;
				}
			}
		}
		else
			{
			// With _projectName null, forceUpdate returns at once until a concept input arrives
			// again.
			_projectName = null;
			_selectedConcept = "";
			_isMeta = false;
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose()
	{
		// The one listener was used in both roles, so it is removed as both.
		if (_modelListener != null)
		{
			_control.removeStatementListener(_modelListener);
			_control.removeTermListener(_modelListener);
		}

		if (_listener != null)
			_store.removePropertyChangeListener(_listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(final Object parent)
	{
		// Before anything is loaded the viewer gets an empty array.
		if (_items == null)
		{
			return new InstanceViewItem[0];
		}
		return _items;
	}

	/**
	 * Updates the item array from index to index + amount.
	 * 
	 * @param index
	 *            Start index.
	 * @param amount
	 *            Amount.
	 * @return True if an update was done, false else.
	 */
	public boolean update(final int index, final int amount)
	{
		// Scans the window from index to index + amount inclusive, capped at the array length, and
		// reloads on the first "" placeholder it finds. _items must already be set.
		for (int i = index; i <= index + amount && i < _items.length; i++)
		{
			if ("".equals(_items[i]))
			{ // fill the empty places
				// With an editable item, the reload starts no lower than slot 1. For index 3: 0
				// without an editable item, 1 with one; for index 20 both give 15.
				int lowerIndex = _newItem == null ? Math.max(index - INDENT, 0) : Math.max(index - INDENT, 1);
				for (int j = 0; j < lowerIndex; j++)
				{
					_items[j] = "";
				}
				// The reload window is widened by 10 beyond the requested amount.
				updateItems(lowerIndex, amount + 10);
				// Slots past the widened window in the rebuilt array become "" placeholders again,
				// so scrolling there later triggers another reload; for lowerIndex 15 and amount
				// 60 that is slot 85 onward.
				for (int j = lowerIndex + amount + 10; j < _items.length; j++)
				{
					_items[j] = "";
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the item array from index to index + amount.
	 * 
	 * @param index
	 *            The start index.
	 * @param amount
	 *            The amount.
	 */
	private void updateItems(final int index, final int amount)
	{
		try
		{
			// Nothing can be loaded until inputChanged has set a concept and module.
			if (_selectedConcept == null || _moduleName == null)
			{
				return;
			}
			List<InstanceViewItem> directInstances = null;
			String[][] instances;
			if (_style == 1)
			{
				directInstances = new ArrayList<InstanceViewItem>();
				instances = _control.getInstances(_selectedConcept, _moduleName, _projectName, "");
				String[][] dirInstances = _control.getDirectInstances(_selectedConcept, _moduleName, _projectName);
				for (int j = 0; j < dirInstances.length; j++)
				{
					directInstances.add(new InstanceViewItem(dirInstances[j][0], dirInstances[j][1], _selectedConcept,
							_moduleName, _projectName));
				}
			}
			else
			{
				instances = _control.getDirectInstances(_selectedConcept, _moduleName, _projectName);
			}
			// All instances are read, so instance j goes to slot j; a window above 0 keeps the
			// editable item at slot 0 and puts instance j at slot j + 1.
			final int offset = index > 0 && _newItem != null ? 1 : 0;
			// One slot for each instance returned, plus one when the editable item is kept at slot
			// 0.
			_items = new Object[instances.length + offset];
			if (offset == 1)
				_items[0] = _newItem;
			if (directInstances == null)
			{
				for (int j = 0; j < instances.length; j++)
				{
					_items[j + offset] = new InstanceViewItem(instances[j][0], instances[j][1], _selectedConcept,
							_moduleName, _projectName);
				}
			}
			else
			{ // mark indirect instances
				for (int j = 0; j < instances.length; j++)
				{
					InstanceViewItem item = new InstanceViewItem(instances[j][0], instances[j][1], _selectedConcept,
							_moduleName, _projectName);
					_items[j + offset] = item;
					if (directInstances != null)
					{
						// Membership in the direct list relies on InstanceViewItem's equals, since
						// the items compared are separate objects built from the same data.
						if (!directInstances.contains(item))
							item.setDirect(false);
						else
							item.setDirect(true);
					}
				}
			}

		}
		catch (ControlException e)
		{
			GuiPlugin.logError("", e);
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(final Object child)
	{
		// The tree is flat: items have no parent and no children.
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(final Object parent)
	{
		return new Object[0];
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(final Object parent)
	{
		return false;
	}

	/**
	 * Returns the id of the selected concept.
	 * 
	 * @return The id of the selected concept.
	 */
	public String getSelectedConcept()
	{
		return _selectedConcept;
	}

	/**
	 * Returns the id of the module that contains the selected concept.
	 * 
	 * @return The id of the module that contains the selected concept.
	 */
	public String getSelectedModule()
	{
		return _moduleName;
	}

	/**
	 * Creates a new instance view item that is editable.
	 * 
	 * @return the new InstanceViewItem
	 */
	public InstanceViewItem createNewEditableItem()
	{
		// Any placeholders in the first 61 slots are loaded before everything shifts down by one.
		update(0, 60);

		Object[] oldItems = _items;
		// The new item starts with an empty id, and its second argument is a message text with the
		// current time in milliseconds appended.
		_newItem = new InstanceViewItem("", Messages.getString("InstanceViewContentProvider.0") + System.currentTimeMillis(), _selectedConcept, _moduleName, _projectName);

		// Everything moves up one slot; editingCancelled reverses this by dropping slot 0.
		_items = new Object[oldItems.length + 1];
		_items[0] = _newItem;
		System.arraycopy(oldItems, 0, _items, 1, oldItems.length);
		return _newItem;
	}

	/**
	 * Creates new instance with respect to new item.
	 * 
	 * @throws ControlException
	 *             If the control fails.
	 */
	public void editingFinished() throws ControlException
	{
		if (_newItem == null)
		{
			return;
		}
		String defaultNs;
		try
		{
			// If the module's default namespace cannot be read, the namespace or local name stored
			// by inputChanged is used.
			defaultNs = _control.getDefaultNamespace(_moduleName, _projectName);
		}
		catch (KAON2Exception e2)
		{
			defaultNs = _defaultMod;
		}
		String id = _control.getQualifiedIdentifier(_newItem.getId(), defaultNs);
		IDExistsHandler idHandler = new IDExistsHandler(_instanceTree.getTree().getShell());
		boolean okToUseId = true;
		// If the identifier check throws, okToUseId stays true and creation continues.
		try
		{
			okToUseId = idHandler.okToUseIdentifier(id, defaultNs, _moduleName, _projectName);
		}
		catch (KAON2Exception e)
		{
		
		}
		if (okToUseId)
		{
			// Add root node if meta
			if (_isMeta)
			{
				// For a meta concept the new id is also made a concept: below level 0 it becomes a
				// subclass of the hidden root node one level down (level 2 uses the node ending in
				// 1), at level 0 a root concept.
				IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(_projectName);
				Statement[] rootConcepts = null;
				try
				{
					rootConcepts = container.getRootConcepts(DatamodelPlugin.createTerm(_moduleName), null);
				}
				catch (KAON2Exception e1)
				{
					e1.printStackTrace();
				}
				if (_level > 0)
				{
					// The list of root concepts is used only as a gate; if reading it failed, no
					// subclass statement is added.
					if (rootConcepts != null)
					{
						try
						{
							Term concept = DatamodelPlugin.createTerm(Constants.SYSTEM_INTERNAL_NAMESPACE + INVISIBLEROOTNODE + (_level-1));
							Term module = DatamodelPlugin.createTerm(_moduleName);
							Statement[] allSubConcepts = container.getAllSubConcepts(concept, module, null);
							Boolean exists = false;
							// The id counts as existing if any subconcept statement has it as its
							// first argument, so the subclass statement is added at most once.
							for (Statement tmpconcept : allSubConcepts)
							{
								if (tmpconcept.getArguments()[0].toString().equals(id))
									exists = true;
							}
							if (!exists)
							{
								Term newconcept = DatamodelPlugin.createTerm(id);
								Term rootnode = DatamodelPlugin.createTerm(Constants.SYSTEM_INTERNAL_NAMESPACE + INVISIBLEROOTNODE + (_level-1));
								Statement implicitconcept = new DirectSubclassOf(newconcept, rootnode, module);
								container.addStatement(implicitconcept);
								// The statement is committed right away, before the instance
								// itself is added.
								container.transactionCommit();
							}
							if (_selectedelement != null)
							{
							}
						}
						catch (KAON2Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					CreateRootConcept createRootConcept = new CreateRootConcept(_projectName, _moduleName, id);
					createRootConcept.run();					
				}
			}
			try
			{
				// If the item rejects the id, or adding throws a KAON2Exception, the editable item
				// is removed through editingCancelled.
				_newItem.setInstanceId(id);
				if (_newItem.useInstanceId(id))
				{
					_control.addInstances(new String[] { id }, _selectedConcept, _newItem.getModuleId(), _projectName);
				}
				else
				{
					editingCancelled();
				}
			}
			catch (KAON2Exception ke)
			{
				editingCancelled();
			}
		}
		else
		{
			editingCancelled();
		}
		// Every path that reaches here clears the editable item; a ControlException from
		// addInstances propagates before this.
		_newItem = null;
	}

	/**
	 * Removes the new item from the list of elements.
	 */
	public void editingCancelled()
	{
		// Requires that slot 0 holds the editable item created by createNewEditableItem.
		if (_newItem == null)
		{
			return;
		}
		Object[] oldItems = _items;
		_items = new Object[oldItems.length - 1];
		System.arraycopy(oldItems, 1, _items, 0, _items.length);
		_newItem = null;
	}

	/**
	 * Forces update of instances.
	 */
	public void forceUpdate()
	{
		// The placeholder array is sized by getInstanceCount and filled with ""; updateItems then
		// builds its own array from the instance lists. A failed count is logged and loading still
		// runs.
		if (_control == null || _projectName == null)
			return;
		try
		{
			_items = new Object[_control.getInstanceCount(_selectedConcept, _moduleName, _projectName, "")];
			Arrays.fill(_items, "");
		}
		catch (ControlException e)
		{
			GuiPlugin.logError("", e);
		}
		updateItems(0, 60);
	}

	/**
	 * Removes all cached values of currently shown properties.
	 */
	private void refreshElements()
	{
		if (_items != null)
		{
			// "" placeholders and any other non-item slots are skipped.
			for (int i = 0; i < _items.length; i++)
			{
				if (_items[i] instanceof InstanceViewItem)
				{
					((InstanceViewItem) _items[i]).resetValues();
				}
			}
		}
	}

	/**
	 * Marks all elements as dirty.
	 */
	private void setDirty()
	{
		if (_items != null)
		{
			for (int i = 0; i < _items.length; i++)
			{
				if (_items[i] instanceof InstanceViewItem)
				{
					((InstanceViewItem) _items[i]).setRefresh(true);
				}
			}
		}
	}

	/**
	 * Registers the {@link ModelListener} to events on the selected concept.
	 * 
	 * @param projectName
	 *            The name of the project to which the current selected concept belongs.
	 */
	protected void registerModelListener(final String projectName)
	{
		try
		{
			// One listener object is reused: it is removed from the statements it was registered
			// for and then added for the newly selected concept.
			if (_modelListener == null)
			{
				_modelListener = new ModelListener();
			}
			else
			{
				_control.removeStatementListener(_modelListener);
			}
			// With no selected concept the listener stays unregistered for statements.
			if (_selectedConcept != null)
			{
				_control.addStatementListener(_selectedConcept, _modelListener);
			}

		}
		catch (ControlException e)
		{
			GuiPlugin.logError("", e);
		}
	}

	/**
	 * Sets the style.
	 * 
	 * @param style
	 *            The display style.
	 */
	public void setStyle(final int style)
	{
		_style = style;
		// A style change reloads at once from index 0 so the direct flags match the new style.
		updateItems(0, 60);

	}

	/**
	 * @return Returns the style.
	 */
	public int getStyle()
	{
		return _style;
	}
}
