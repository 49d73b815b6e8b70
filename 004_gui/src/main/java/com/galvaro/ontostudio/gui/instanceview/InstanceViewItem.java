/*
 * Represents one instance in the Instance view and acts as its Eclipse property source, with
 * getAdapter handing out an inner ItemPropertySource that forwards every call back to the item.
 * getPropertyDescriptors loads property types and values through InstanceViewControl, groups the
 * values per property into PropertyStore entries kept in _properties, and builds one descriptor
 * per entry plus one for the instance id. getPropertyValue reads those stores and returns a
 * string, a display item or the raw value matrix, depending on cardinality and range.
 * setPropertyValue writes changes through the control, or renames the instance, then queues the
 * edited id so the next descriptor request rebuilds only that descriptor with fresh values.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.util.Intersector;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.actions.refactor.RenameProgressMonitorDialog;
import com.galvaro.ontostudio.gui.actions.refactor.RenameRunnableWithProgress;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.navigator.IEntityElement;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * Item in the Instance view.
 * 
 * 
 */
public class InstanceViewItem extends ProjectModuleEntity implements IEntityElement {

	/**
	 * Descriptor id for the instance identifier row; createDescriptor matches it by reference, so
	 * callers must pass this constant itself.
	 */
	public final static String P_INSTANCE_ID = "InstanceId";

	public final static String P_INSTANCE_ID_NAME = "#id";

	public final static String ATTRIBUTE_CATEGORY = "Attributes";

	public final static String RELATION_CATEGORY = "Relations";

	/**
	 * Cached descriptors; null forces a full rebuild on the next getPropertyDescriptors call.
	 */
	private IPropertyDescriptor[] _descriptors;

	private String _instance;

	private String _instanceNs;

	protected String _instanceLocal;

	private String _conceptId;

	/**
	 * Wrapper class to store property infos
	 * 
	 * 
	 */
	private final class PropertyStore {
		/**
		 * Property as a [namespace, local name] pair; the same array instance is the key in
		 * _properties and the descriptor id.
		 */
		private String[] _property;

		/**
		 * Range as a [namespace, local name] pair, left null for properties that only appear in
		 * values and have no type row.
		 */
		private String[] _range;

		/**
		 * Stays -1 for untyped stores; getPropertyValue and createDescriptor treat every value
		 * other than 1 as multi-valued.
		 */
		private int _maxCard = -1;

		/**
		 * One [namespace, local name] row per value; for datatype ranges the second element holds
		 * the factory's external form.
		 */
		private String[][] _values;

		/**
		 * Chooses a plain string (true) over an InstanceDisplayItem (false) for single values and
		 * editors.
		 */
		boolean _isAttribute = false;

		private PropertyStore(String[] property, String[] range, int minCard, int maxCard, final String[][] values) {
			_property = property;
			_range = range;
			_maxCard = maxCard;
			_values = values;
			_isAttribute = Control.isDatatype(getTermString(range));
		}

		/**
		 * Store for values whose property has no type row: range null, _maxCard -1, _isAttribute
		 * false.
		 */
		private PropertyStore(String[] property, String[][] values) {
			_property = property;
			_values = values;
		}
	}

	/**
	 * Read by InstanceViewLabelProvider, which grays items where this is false.
	 */
	private boolean _direct = true;

	/**
	 * While true, every getPropertyDescriptors call rebuilds everything instead of reusing the
	 * cache.
	 */
	private boolean _refresh = false;

	private InstanceViewControl _control;

	/**
	 * Keys are String[] arrays, which use identity equality, so a lookup succeeds only with the
	 * very array that was stored, such as a descriptor's id.
	 */
	private Hashtable<String[], PropertyStore> _properties;

	/**
	 * Ids whose descriptors must be recreated with reloaded values on the next
	 * getPropertyDescriptors call.
	 */
	private Object[] _objectsToRefresh;

	/**
	 * Makes setPropertyValue ignore calls that arrive while an earlier call is still running.
	 */
	private boolean _isSaving = false;

	private GuiPlugin _plugin = GuiPlugin.getDefault();

	public InstanceViewItem(String instanceIdNs, String instanceIdLocal, String conceptId, String moduleId,
			String projectName) {
		super(instanceIdLocal, instanceIdNs, moduleId, projectName, null);
		// Null parts become "" so the later equals checks and identifier construction never see
		// null; the superclass still receives the raw arguments.
		_instanceNs = instanceIdNs != null ? instanceIdNs : "";
		_instanceLocal = instanceIdLocal != null ? instanceIdLocal : "";
		_conceptId = conceptId != null ? conceptId : "";
		_instance = IDUtils.constructIdentifier(_instanceNs, _instanceLocal).toString();
		_control = new InstanceViewControl();
	}

	private ItemPropertySource _propertySource = new ItemPropertySource();

	private class ItemPropertySource implements IPropertySource {
		public Object getEditableValue() {
			return InstanceViewItem.this.getEditableValue();
		}

		public IPropertyDescriptor[] getPropertyDescriptors() {
			return InstanceViewItem.this.getPropertyDescriptors();
		}

		public Object getPropertyValue(Object id) {
			return InstanceViewItem.this.getPropertyValue(id);
		}

		public boolean isPropertySet(Object id) {
			return InstanceViewItem.this.isPropertySet(id);
		}

		public void resetPropertyValue(Object id) {
			InstanceViewItem.this.resetPropertyValue(id);
		}

		public void setPropertyValue(Object id, Object value) {
			InstanceViewItem.this.setPropertyValue(id, value);
		}
	}

	public Object getEditableValue() {
		return this;
	}

	public void setRefresh(boolean refresh) {
		_refresh = refresh;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (_descriptors == null || _refresh) {
			try {
				_properties = new Hashtable<String[], PropertyStore>();
				// Type rows hold [propNs, propLocal, rangeNs, rangeLocal, minCard, maxCard]; value
				// rows hold [propNs, propLocal, valueNs, valueLocal].
				String[][] propertyTypes = _control.getAllPropertyTypes(_instance, getModuleId(), getProjectName());
				String[][] values = _control.getAllPropertyValues(_instance, getModuleId(), getProjectName());

				// Marks value rows matched to a type row, so the second pass only groups the
				// leftovers.
				boolean[] usedValue = new boolean[values.length];
				Arrays.fill(usedValue, false);

				for (int i = 0; i < propertyTypes.length; i++) {

					String[] property = new String[] { propertyTypes[i][0], propertyTypes[i][1] };
					ArrayList<String[]> propValues = new ArrayList<String[]>();

					// A non-null factory means the range is a datatype, so each stored value is
					// converted to its external form for display.
					IDatatypeValueFactory fact = DatamodelPlugin.getDefault().getDatatypeValueFactory(
							getTermString(new String[] { propertyTypes[i][2], propertyTypes[i][3] }));
					if (fact == null) {
						for (int j = 0; j < values.length; j++) {
							if (equals(values[j][0], property[0]) && equals(values[j][1], property[1])) {
								propValues.add(new String[] { values[j][2], values[j][3] });
								usedValue[j] = true;
							}
						}
					} else {
						for (int j = 0; j < values.length; j++) {
							if (equals(values[j][0], property[0]) && equals(values[j][1], property[1])) {
								propValues.add(new String[] { values[j][2], fact.getExternalForm(values[j][3]) });
								usedValue[j] = true;
							}
						}
					}
					// Cardinalities come as numeric strings parsed through Double, so "1.0" and
					// "1" both give 1.
					_properties.put(
							property,
							new PropertyStore(property,
									new String[] { propertyTypes[i][2], propertyTypes[i][3] },
									new Double(propertyTypes[i][4]).intValue(), new Double(propertyTypes[i][5]).intValue(),
									propValues.toArray(new String[][] {})));
				}

				// Groups values of untyped properties; marking every match inside the inner loop
				// keeps one store per property, e.g. leftovers at rows 3 and 5 for the same
				// property are both collected at row 3 and row 5 is skipped.
				for (int i = 0; i < values.length; i++) {
					if (!usedValue[i]) {
						String[] property = new String[] { values[i][0], values[i][1] };
						ArrayList<String[]> propValues = new ArrayList<String[]>();
						for (int j = 0; j < values.length; j++) {
							if (equals(values[j][0], property[0]) && equals(values[j][1], property[1])) {
								propValues.add(new String[] { values[j][2], values[j][3] });
								usedValue[j] = true;
							}

						}
						_properties.put(property, new PropertyStore(property, propValues.toArray(new String[][] {})));
					}
				}

				ArrayList<IPropertyDescriptor> descriptorList = new ArrayList<IPropertyDescriptor>();
				// The id row comes first; the property rows follow Hashtable enumeration order.
				descriptorList.add(createDescriptor(P_INSTANCE_ID, false));

				for (Enumeration e = _properties.keys(); e.hasMoreElements();) {
					descriptorList.add(createDescriptor(e.nextElement(), false));
				}
				_descriptors = descriptorList.toArray(new IPropertyDescriptor[] {});
			} catch (ControlException e) {
				// On failure _descriptors keeps its previous value, while _properties has already
				// been replaced by the new, possibly partial table.
				GuiPlugin.logError("", e);
			}
		} else if (_objectsToRefresh != null) {
			for (int i = 0; i < _objectsToRefresh.length; i++) {
				for (int j = 0; j < _descriptors.length; j++) {
					if (_descriptors[j].getId().equals(_objectsToRefresh[i])) {
						_descriptors[j] = createDescriptor(_objectsToRefresh[i], true);
						break;
					}
				}
			}
			// Cleared so each queued refresh runs once.
			_objectsToRefresh = null;
		}
		return _descriptors;
	}

	public Object getPropertyValue(Object id) {
		if (id.equals(P_INSTANCE_ID)) {
			return _instance;
		}

		PropertyStore store = _properties.get(id);

		if (store != null) {
			// Multi-valued and untyped stores return the whole value matrix.
			if (store._maxCard != 1)
				return store._values;
			else {
				if (store._values != null && store._values.length > 0) {
					// A single-valued property holding several values still returns the matrix,
					// matching createDescriptor, which picks a multi-value descriptor when there
					// is more than one value.
					if (store._values.length > 1)
						return store._values;

					if (store._isAttribute)
						return getTermString(store._values[0]);
					else
						return new InstanceDisplayItem(store._values[0][0], store._values[0][1]);
				} else {
					// An empty single value is "" for attributes and an empty InstanceDisplayItem
					// for relations; setPropertyValue relies on the empty item to skip removal.
					if (store._isAttribute) {
						return "";
					} else {
						return new InstanceDisplayItem();
					}
				}
			}
		} else {
			return "";
		}
	}

	public boolean isPropertySet(Object id) {
		return true;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * The current value's type picks the write path: a matrix is diffed, a string is either a
	 * rename or an attribute replacement, and a display item is a relation replacement.
	 */
	public void setPropertyValue(Object id, Object value) {
		if (_isSaving)
			return;
		_isSaving = true;

		// Queued before the write so the next getPropertyDescriptors rebuilds this descriptor with
		// values read back from the control.
		_objectsToRefresh = new Object[] { id };

		try {
			PropertyStore pStore = _properties.get(id);
			// pStore is null for P_INSTANCE_ID; that branch is the only one that does not read it.
			Object o = getPropertyValue(id);

			if (o instanceof String[][]) {
				// The first rest, taken from the current values, is removed, and then the second
				// rest, taken from the new values, is added.
				Intersector intersector = new Intersector(getTermStrings((String[][]) o),
						getTermStrings((String[][]) value));

				_control.removeInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
						(String[]) intersector.getFirstRest().toArray(new String[] {}), getModuleId(), getProjectName());
				_control.addInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
						(String[]) intersector.getSecondRest().toArray(new String[] {}), getModuleId(), getProjectName());

			} else if (o instanceof String) {
				if (id.equals(P_INSTANCE_ID)) {
					// Renames only when the text changed; the entered name is qualified with the
					// module's default namespace.
					if (!_instance.equals(value.toString())) {
						String validId = _control.getQualifiedIdentifier(value.toString(), _control.getDefaultNamespace(
								getModuleId(), getProjectName()));

						// check for concept membership
						if (useInstanceId(validId)) {
							// The item's fields are updated before the rename runs; o still holds
							// the old identifier that the runnable needs.
							setInstanceId(validId);
							RenameProgressMonitorDialog dialog = new RenameProgressMonitorDialog(new Shell());
							RenameRunnableWithProgress runnable = new RenameRunnableWithProgress(o.toString(), validId,
									getModuleId(), getProjectName());
							dialog.runWithException(true, false, runnable);
						}
					}

				} else {
					// The old single value is removed before the new one is added; the new value
					// may come as a String or a String[].
					_control.removeInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
							new String[] { (String) o }, getModuleId(), getProjectName());
					if (value instanceof String)
						_control.addInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
								new String[] { (String) value }, getModuleId(), getProjectName());
					else
						_control.addInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
								(String[]) value, getModuleId(), getProjectName());
				}
			} else if (o instanceof InstanceDisplayItem) {
				// An empty display item means there is no old value to remove.
				if (!((InstanceDisplayItem) o)._empty) {
					_control.removeInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
							new String[] { o.toString() }, getModuleId(), getProjectName());
				}
				_control.addInstanceValues(_instance, getTermString((String[]) id), getTermString(pStore._range),
						new String[] { (String) value }, getModuleId(), getProjectName());
			}
		} catch (Exception e) {
			GuiPlugin.logError("", e);
		}
		// Reached after any exception too, because the catch logs and swallows it.
		_isSaving = false;
	}

	/**
	 * Returns false and informs the user when the candidate instance already lists this item's
	 * concept among its direct concepts; returns true when it does not, or when the lookup fails.
	 */
	public boolean useInstanceId(String instance) {

		boolean doUseInstanceId = true;

		try {
			String[] concepts = _control.getDirectIsa(instance, getModuleId(), getProjectName());

			if (concepts.length > 0) {
				for (int i = 0; i < concepts.length; i++) {
					String concept = concepts[i];

					if (_conceptId.equals(concept)) {
						MessageDialog.openInformation(getShell(),
								Messages.getString("InstanceViewItem.4"), Messages.getString("InstanceViewItem.0"));
						doUseInstanceId = false;
						break;
					}
				}
			}

		} catch (ControlException e) {
			GuiPlugin.logError("", e);
		}

		return doUseInstanceId;
	}

	/**
	 * Picks the editor: a text descriptor for the id, an MVRPropertyDescriptor for untyped or
	 * multi-valued properties, and otherwise a verified text field for attributes or an
	 * SVRPropertyDescriptor for relations.
	 */
	public IPropertyDescriptor createDescriptor(Object id, boolean refreshValues) {
		PropertyDescriptor descriptor = null;
		String displayName;
		if (id == P_INSTANCE_ID) {
			descriptor = new TextPropertyDescriptor(P_INSTANCE_ID, "#id");
			descriptor.setCategory(null);
		} else {
			final PropertyStore store = _properties.get(id);
			if (store != null) {
				if (refreshValues) {
					try {
						// Untyped stores pass a null range when their values are reloaded.
						String range = ((store._range != null) ? getTermString(store._range) : null);
						store._values = _control.getPropertyValues(_instance, getTermString(store._property), range,
								getModuleId(), getProjectName());
					} catch (ControlException e) {
						GuiPlugin.logError("", e);
					}
				}
				if (_plugin.isNamespaceShowing()) {
					displayName = IDUtils.constructIdentifier(store._property[0],
							StringUtil.unSingleQuote(store._property[1]).toString()).toString();
				} else {
					displayName = StringUtil.unSingleQuote(store._property[1]).toString();
				}
				if (store._range == null) {
					descriptor = new MVRPropertyDescriptor(store._property, _instance, displayName, getModuleId(),
							getProjectName());

				} else {
					// Single-value editors are used only when the cardinality is 1 and at most one
					// value exists.
					if (store._maxCard == 1 && store._values.length <= 1) {
						if (store._isAttribute) {
							descriptor = new VerifiedTextPropertyDescriptor(store._property, displayName);
							((VerifiedTextPropertyDescriptor) descriptor).setVerifyListener(new VerifyListener() {

								// Builds the text as it would read after the edit, e.g. "12" with
								// start 1, end 1 and inserted "a" gives "1a2", and vetoes the
								// keystroke when the range's verifier rejects it.
								public void verifyText(VerifyEvent e) {
									String text = ((Text) e.widget).getText();
									String res = text.substring(0, e.start) + e.text + text.substring(e.end);
									IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
											.getDatatypeValueVerifier(
													IDUtils.constructIdentifier(store._range[0], store._range[1])
															.toString());
									e.doit = verifier.verify(res);

									// The verifier's error message becomes the field tooltip.
									if (verifier.getErrorMessage() != null)
										((Text) e.widget).setToolTipText(verifier.getErrorMessage());
								}

							});
						} else {
							descriptor = new SVRPropertyDescriptor(store._property, _instance, displayName,
									store._range, getModuleId(), getProjectName());
						}
					} else {
						descriptor = new MVRPropertyDescriptor(store._property, _instance, displayName, store._range,
								getModuleId(), getProjectName());
					}
				}
			}
		}
		return descriptor;
	}

	/**
	 * Text shown in the view, with the namespace only when the plugin preference asks for it.
	 */
	public String toString() {
		if (_plugin.isNamespaceShowing()) {
			return IDUtils.constructIdentifier(_instanceNs,
					StringUtil.unSingleQuote(_instanceLocal).toString()).toString();
		} else {
			return StringUtil.unSingleQuote(_instanceLocal).toString();
		}
	}

	public String getId() {
		return _instance;
	}

	public String getConceptId() {
		return _conceptId;
	}

	/**
	 * _instance is assigned before the term is parsed, so if parsing throws, the namespace and
	 * local name keep their old values.
	 */
	public void setInstanceId(String s) throws KAON2Exception {
		_instance = s;
		Term t = InstanceViewControl.createTerm(s);
		_instanceNs = TermUtilities.getNamespace(t);
		_instanceLocal = TermUtilities.getLocalName(t).toString();
	}

	public void setDirect(boolean b) {
		_direct = b;
	}

	public boolean isDirect() {
		return _direct;
	}

	/**
	 * Expects at least two elements: namespace, then local name.
	 */
	private static String getTermString(final String[] s) {
		return IDUtils.constructIdentifier(s[0], s[1]).toString();
	}

	private static String[] getTermStrings(final String[][] s) {
		String[] res = new String[s.length];
		for (int i = 0; i < s.length; i++) {
			res[i] = getTermString(s[i]);
		}
		return res;
	}

	/**
	 * Both this and resetValues drop the cache so the next request rebuilds every descriptor.
	 */
	public void clearDescriptors() {
		_descriptors = null;
	}

	void resetValues() {
		_descriptors = null;
	}

	private Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public Object getAdapter(Class adapterType) {
		// The superclass adapter takes precedence; the property source is only the fallback for
		// IPropertySource.
		Object adapter = super.getAdapter(adapterType);
		if (adapter == null) {
			if (adapterType.equals(IPropertySource.class))
				adapter = _propertySource;
		}
		return adapter;
	}

	public String getLocalName() {
		return _instanceLocal;
	}

	public String getNamespace() {
		return _instanceNs;
	}

	/**
	 * Equality check for two strings which may be null
	 */
	private boolean equals(String s1, String s2) {
		// Two nulls count as equal; null never equals a non-null string.
		return s1 !=null ? s1.equals(s2) : s2 == null;
	}
}
