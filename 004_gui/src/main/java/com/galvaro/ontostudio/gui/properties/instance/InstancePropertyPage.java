/*
 * Shows and edits the property values of one selected instance in two tables: one for attribute
 * properties and one for properties whose range is not a standard datatype. The attributes content
 * model reads property types and values through InstanceViewControl and fills the shared
 * _properties map of PropertyStore objects, which the relations model and both content listeners
 * then read. Each row's value cell carries its own cell editor, chosen by getValueEditor from the
 * range and cardinality, and the cell modifiers swap that editor into the viewer when editing
 * starts. Edits reach InstanceTableContentListener.cellChanged, which replaces the stored values
 * and puts the old ones back if adding fails.
 */
package com.galvaro.ontostudio.gui.properties.instance;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.fieldassist.ContentAssistTextCellEditor;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.IDWithoutNamespaceException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.instanceview.InstanceComboBoxHandler;
import com.galvaro.ontostudio.gui.instanceview.InstanceDisplayItem;
import com.galvaro.ontostudio.gui.instanceview.InstanceListSelectionModel;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.instanceview.MVRValueEditor;
import com.galvaro.ontostudio.gui.instanceview.QuestionDialog;
import com.galvaro.ontostudio.gui.instanceview.TableDialogEditor;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.gui.properties.table.CellEditorTableCell;
import com.galvaro.ontostudio.gui.properties.table.DefaultProposalLabelProvider;
import com.galvaro.ontostudio.gui.properties.table.FunctionOrURITableCell;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.StandardTableCellModifier;
import com.galvaro.table.StandardTableLabelProvider;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.celleditors.BooleanCellEditor;
import com.galvaro.table.celleditors.DateCellEditor;
import com.galvaro.table.celleditors.DateTimeCellEditor;
import com.galvaro.table.celleditors.DummyCellEditor;
import com.galvaro.table.celleditors.IntegerCellEditor;
import com.galvaro.table.celleditors.NumberCellEditor;
import com.galvaro.table.celleditors.ObjectComboBoxCellEditor;
import com.galvaro.table.celleditors.TimeCellEditor;
import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableContentModel;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.TableContentAdapter;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Implements the property page for instances.
 * 
 */
@SuppressWarnings("deprecation")
public class InstancePropertyPage extends BasicEntityPropertyPage {
	// column indexes
	private static final int PROPERTY_INDEX = 0;
	/**
	 * Only columns 0 and 1 have named indexes; the third column is addressed by the literal 2 in
	 * the width code below.
	 */
	private static final int VALUE_INDEX = 1;

	/**
	 * Both viewers use cursor, multi-row and removable-row styles; Tab moves from the namespace
	 * combo to the attributes cursor and then to the relations cursor.
	 */
	private StandardTableViewer _attributesViewer;
	private StandardTableViewer _relationsViewer;

	/**
	 * Anonymous models whose initializeModel rebuilds all rows from the data model each time the
	 * viewer input changes.
	 */
	private AbstractTableContentModel _attributesContentProvider;
	private AbstractTableContentModel _relationsContentProvider;

	/**
	 * Created lazily by getInstanceRangeProposalProvider and shared by every completion editor;
	 * each call to the types-based getValueEditor sets a new concept id on this single instance.
	 */
	private InstanceRangeProposalProvider _instanceRangeProposalProvider;

	/**
	 * Write value edits back to the data model; they hold the same _properties map as the page and
	 * get project, module and instance from refreshComponents.
	 */
	private InstanceTableContentListener _attributesContentListener;
	private InstanceTableContentListener _relationsContentListener;
	/**
	 * Placed in the value editor slot when a row's value cell is not a CellEditorTableCell, so the
	 * viewer always has some editor for that column.
	 */
	private CellEditor _dummyCellEditor;

	// cell editors of the attributes table
	private CellEditor _editors[];

	/**
	 * Cleared at the start of each cellChanged and set to true when storing fails;
	 * InstanceCellModifier.modify reads it to decide whether to refresh the edited row.
	 */
	private boolean _illegalValue;

	/**
	 * Set only by setSelection when the first selected element is an InstanceViewItem;
	 * refreshComponents configures the proposal provider only while this is non-null.
	 */
	private String _conceptId;

	/**
	 * Maps each property identifier (namespace plus local name) to its PropertyStore. Only the
	 * attributes model clears and fills it, but relations rows and both listeners look their
	 * stores up here, so the attributes model must be initialized first.
	 */
	private HashMap<String, PropertyStore> _properties;

	/**
	 * Builds both tables, then wires Tab traversal so that focus moves from the namespace combo
	 * into the attributes table and from there into the relations table.
	 */
	@Override
	@SuppressWarnings("null")
	protected void createMainArea(Composite composite) {
		// _control must be set before the models initialize, because initializeModel casts it to
		// InstanceViewControl.
		_control = getControl();
		// Created before the viewers because each InstanceTableContentListener keeps a reference
		// to this same map; replacing the map later would leave the listeners reading a stale one.
		_properties = new HashMap<String, PropertyStore>();
		// Shared fallback editor; see the field comment.
		_dummyCellEditor = new TextCellEditor();
		initAttributesViewer(composite);
		initRelationsViewer(composite);
		
		// Replaces the default Tab traversal of the namespace combo with a jump into the
		// attributes table cursor.
		_nsCombo.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					// Cancels the platform's own traversal so focus ends up only where this
					// listener puts it.
					e.doit = false;
					// getTableCursor is null when the table has no cursor; then Tab does nothing.
					TableCursor tb = getTableCursor(_attributesViewer.getTable());
					if (tb != null) {
						TableItem row = tb.getRow();
						int column = tb.getColumn();
						// A cursor with no selected column reports a negative index; clamp it to
						// the first column.
						if (column < 0)
							column = 0;
						// The remembered row may no longer belong to the table after a refresh, in
						// which case indexOf returns -1 and the cursor falls back to the first
						// cell.
						if (row != null && _attributesViewer.getTable().indexOf(row) != -1)
							tb.setSelection(row, column);
						else
							tb.setSelection(0, 0);
						// The cursor must be made visible before taking focus, otherwise the
						// focused cell is not shown.
						tb.setVisible(true);
						tb.setFocus();
					}
				}
			}
		});
		
		// Second link of the chain: Tab on the attributes cursor moves to the relations cursor,
		// using the same row and column restore rules.
		TableCursor tb = getTableCursor(_attributesViewer.getTable());
		if (tb != null) {
			tb.addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
						// Stops the default traversal out of the attributes table.
						e.doit = false;
						TableCursor tb = getTableCursor(_relationsViewer.getTable());
						if (tb != null) {
							TableItem row = tb.getRow();
							int column = tb.getColumn();
							// Same clamp as above for a cursor without a column.
							if (column < 0)
								column = 0;
							// Falls back to cell (0, 0) if the remembered row was removed from the
							// relations table.
							if (row != null && _relationsViewer.getTable().indexOf(row) != -1)
								tb.setSelection(row, column);
							else
								tb.setSelection(0, 0);
							tb.setVisible(true);
							tb.setFocus();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Creates the attributes label and viewer, its content model, listener, cell modifier and
	 * label provider; the model is what turns data-model rows into table rows.
	 */
	private void initAttributesViewer(Composite composite) {
		int tableStyle = StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED |
			StandardTableViewer.REMOVEABLE_ROWS;
		
		final String[] propertyTableHeaders = {
				Messages.getString("InstancePropertyPage.Property"), //$NON-NLS-1$
				Messages.getString("InstancePropertyPage.Value") //$NON-NLS-1$
		};
		
		Label attrLabel = new Label(composite, SWT.HORIZONTAL);
		attrLabel.setText(Messages.getString("InstancePropertyPage.Attributes")); //$NON-NLS-1$ 
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		attrLabel.setLayoutData(gridData);
		
		// The viewer gets only two headers, yet three column widths are set below.
		_attributesViewer = new StandardTableViewer(composite, propertyTableHeaders, tableStyle);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Fixed height hint so both tables share the page vertically.
		gridData.heightHint = 120;
		_attributesViewer.getTable().setLayoutData(gridData);
		_attributesViewer.setColumnWidth(PROPERTY_INDEX, 370);
		_attributesViewer.setColumnWidth(VALUE_INDEX, 370);
		_attributesViewer.setColumnWidth(2, 55);
		// Rows are built from the data model; addRow and initializeModel both end in
		// newPropertyRow so every row has a property cell and a value cell.
		_attributesContentProvider = new AbstractTableContentModel() {

			@Override
			public ITableRow addRow() {
				// Adds an empty, editable row where a new property can be typed.
				return newPropertyRow(this);
			}
			
			// Null-safe comparison: two nulls count as equal, a null and a string do not.
			private boolean equals(String s1, String s2) {
				return (s1 != null ? s1.equals(s2) : s2 == null);
			}

			// Groups value rows by property. Example: types for p and q, values
			// (p,v1),(p,v2),(r,v3) give stores p=[v1,v2], q=[] and, in the second pass, r=[v3] as
			// a store without type data.
			public void initializeModel(Object selection) {
				try {
					// Both rows and stores are cleared, so a null selection leaves the table and
					// the map empty.
					_rows.clear();
					_properties.clear();
					
					// Returns before the trailing empty row is added, so no row is shown without a
					// selected instance.
					if (selection == null || _id == null) {
						return;
					}
					
					// Each type row holds property namespace and local name, range namespace and
					// local name, and minimum and maximum cardinality as decimal strings.
					String[][] propertyTypes = ((InstanceViewControl) _control).getAllPropertyTypes(_id, _module, _project);
					
					// Each value row holds property namespace and local name at 0 and 1, then the
					// value namespace and the value at 2 and 3.
					String[][] propertyValues = ((InstanceViewControl) _control).getAllPropertyValues(_id, _module, _project);
					
					// Marks value rows already claimed by a declared property, so the second pass
					// only groups the rest.
					boolean [] usedValue = new boolean[propertyValues.length];
					Arrays.fill(usedValue, false);

					for (int i = 0; i < propertyTypes.length; i++) {
						String[] property = { propertyTypes[i][0], propertyTypes[i][1] };

						ArrayList<String[]> propValues = new ArrayList<String[]>();
						
						//get specialized datatype and its factory
						String datatype = IDUtils.constructIdentifier(propertyTypes[i][2], propertyTypes[i][3]);
						// A factory exists only for some datatypes; when present, each stored
						// value is shown in its external form, otherwise the raw value is kept.
						IDatatypeValueFactory factory = DatamodelPlugin.getDefault().getDatatypeValueFactory(
			                    datatype);
						
						// The two loops differ only in whether the value goes through the factory.
						if (factory == null) {
						for (int j = 0; j < propertyValues.length; j++) {
							if (equals(propertyValues[j][0], property[0])
									&& equals(propertyValues[j][1], property[1])) {
								propValues.add(new String[] { propertyValues[j][2],
										propertyValues[j][3] });
								usedValue[j] = true;
							}
						}
						} else {
							for (int j = 0; j < propertyValues.length; j++) {
								if (equals(propertyValues[j][0], property[0])
										&& equals(propertyValues[j][1], property[1])) {
									propValues.add(new String[] { propertyValues[j][2],
											factory.getExternalForm(propertyValues[j][3]) });
									usedValue[j] = true;
								}
							}
						}
						
						// The map key is built from namespace and local name, the same way rows
						// and listeners build it later.
						String propertyId = IDUtils.constructIdentifier(propertyTypes[i][0], propertyTypes[i][1]);
						// Cardinalities are parsed through Double because they arrive as decimals;
						// for example "1.0" becomes 1.
						_properties.put(propertyId, 
								new PropertyStore(
										property, 
										new String[] {propertyTypes[i][2],
										propertyTypes[i][3]}, 
										new Double(
												propertyTypes[i][4]).intValue(),
										new Double(
												propertyTypes[i][5]).intValue(), 
												propValues.toArray(new String[0][0])));
					}
					// Second pass over values whose property had no type row; the inner loop
					// collects every row of that property and marks them, so later rows of the
					// same property are skipped.
					for (int i = 0; i < propertyValues.length; i++) {
						if (!usedValue[i]) {
							String[] property = { propertyValues[i][0], propertyValues[i][1] };
							ArrayList<String[]> propValues = new ArrayList<String[]>();
							for (int j = 0; j < propertyValues.length; j++) {
								if (equals(propertyValues[j][0], property[0])
										&& equals(propertyValues[j][1], property[1])) {
									propValues.add(new String[] { propertyValues[j][2],
											propertyValues[j][3] });
									usedValue[j] = true;
								}
							}
							// Undeclared properties are stored only if the instance has at least
							// one property type; with none, their values get no PropertyStore and
							// no row.
							if (propertyTypes.length > 0) {
								String propertyId = IDUtils.constructIdentifier(property[0], property[1]);
								_properties.put(propertyId, 
										new PropertyStore(property, 
												propValues.toArray(new String[0][0]), 
												true));
							}
						}
					}
					// Only attribute stores become rows here; rows follow HashMap iteration order,
					// not the order of the type rows.
					Iterator<PropertyStore> iter = _properties.values().iterator();
					while (iter.hasNext()) {
						PropertyStore propertyStore = iter.next();
						if (propertyStore.isAttribute()) {
							newPropertyRow(this, propertyStore, composite, _attributesViewer.getTable());
						}
					}
					// Trailing empty row where the user can enter a new property.
					newPropertyRow(this);
				} catch (ControlException ce) {
					// Errors from the control are reported with the table's shell; the rows
					// already cleared stay empty.
					new OntoStudioExceptionHandler().handleException("Error initializing model", ce, //$NON-NLS-1$
						_attributesViewer.getTable().getShell());
				}
			}
		};
		
		// The listener receives the same _properties map, so it sees the stores filled above.
		_attributesContentListener = new InstanceTableContentListener(_attributesViewer, _properties);
		_attributesContentProvider.addContentListener(_attributesContentListener);
		_attributesViewer.setContentModel(_attributesContentProvider);
		// Both slots start as plain text editors; canModify replaces slot 1 with the current row's
		// own editor before each edit.
		CellEditor[] editors = { new TextCellEditor(_attributesViewer.getTable()), new TextCellEditor(_attributesViewer.getTable()) };
		// The InstanceCellModifier constructor stores this array in the page's _editors field,
		// which canModify and setVerifyListener then work on.
		_attributesViewer.setCellModifier(new InstanceCellModifier(_attributesViewer, _attributesContentProvider, editors));
		_attributesViewer.setCellEditors(editors);
		// true enables the remove column; the provider also shows the remove image on value cells
		// that use DummyCellEditor.
		_attributesViewer.getTableViewer().setLabelProvider(new InstanceTableLabelProvider(true));
		adjustTables(_attributesViewer);
	}
	
	/**
	 * Same layout as the attributes table, but rows come straight from the type rows and the cell
	 * modifier is an inline ICellModifier.
	 */
	private void initRelationsViewer(Composite composite) {
		int tableStyle = StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED |
			StandardTableViewer.REMOVEABLE_ROWS;
		
		final String[] propertyTableHeaders = {
				Messages.getString("InstancePropertyPage.Property"), //$NON-NLS-1$
				Messages.getString("InstancePropertyPage.Value") //$NON-NLS-1$
		};
		
		Label relLabel = new Label(composite, SWT.HORIZONTAL);
		relLabel.setText(Messages.getString("InstancePropertyPage.Relations")); //$NON-NLS-1$ 
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		relLabel.setLayoutData(gridData);
		
		_relationsViewer = new StandardTableViewer(composite, propertyTableHeaders, tableStyle);
		_relationsViewer.getTable().setData("custom.id", "CustomID"); //$NON-NLS-1$ //$NON-NLS-2$
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 120;
		_relationsViewer.getTable().setLayoutData(gridData);
		_relationsViewer.setColumnWidth(PROPERTY_INDEX, 370);
		_relationsViewer.setColumnWidth(VALUE_INDEX, 370);
		_relationsViewer.setColumnWidth(2, 55);
		// Unlike the attributes model, this one does not clear or fill _properties; it relies on
		// the stores the attributes model has already put there.
		_relationsContentProvider = new AbstractTableContentModel() {

			@Override
			public ITableRow addRow() {
				// Empty editable row for entering a new relation.
				return newPropertyRow(this);
			}

			public void initializeModel(Object selection) {
				try {
					// Rows are cleared before the selection check, so a null selection leaves an
					// empty table.
					_rows.clear();

					if (selection == null || _id == null) {
						return;
					}

					String[][] propertyTypes = ((InstanceViewControl) _control).getAllPropertyTypes(_id, _module, _project);
					
					// One row per property whose range is not a standard datatype; each needs its
					// PropertyStore to be present in _properties already.
					for (String[] propertyRow : propertyTypes) {
						if (!NewFLogicStandards.isStandardDatatype(propertyRow[2], propertyRow[3])) {
							newPropertyRow(this, propertyRow, composite, _relationsViewer.getTable());
						}
					}
					// Trailing empty row for adding a relation.
					newPropertyRow(this);
				} catch (ControlException ce) {
					new OntoStudioExceptionHandler().handleException(ce);
				}
			}

		};
		_relationsContentListener = new InstanceTableContentListener(_relationsViewer, _properties);
		_relationsContentProvider.addContentListener(_relationsContentListener);
		_relationsViewer.setContentModel(_relationsContentProvider);
		// final so the anonymous modifier below can swap the value editor in slot 1.
		final CellEditor[] editors = { new TextCellEditor(_relationsViewer.getTable()), new TextCellEditor(_relationsViewer.getTable()) };
		_relationsViewer.setCellModifier(new ICellModifier() {

			// The property column is never editable; for the value column the row's own editor is
			// installed before the viewer opens it.
			public boolean canModify(Object element, String property) {
				assert (element instanceof TableRow);
				if (property.equals("Property")) { //$NON-NLS-1$
					return false;
				} else {
					ITableCell cell = ((TableRow) element).getCellAt(VALUE_INDEX);
					editors[1] = cell instanceof CellEditorTableCell ? ((CellEditorTableCell) cell).getCellEditor()
							: _dummyCellEditor;
					_relationsViewer.setCellEditors(editors);
					return true;
				}
			}

			// Converts the value cell into the form the active editor expects; the result stays
			// null for a plain ComboBoxCellEditor and for cells without their own editor.
			public Object getValue(Object element, String property) {
				assert (element instanceof TableRow);
				Object value = null;
				if (property.equals("Property")) { //$NON-NLS-1$
					value = ((TableRow) element).getCellAt(PROPERTY_INDEX).getValue();
				} else if (property.equals("Value")) { //$NON-NLS-1$
					ITableCell cell = ((TableRow) element).getCellAt(VALUE_INDEX);
					if (cell instanceof CellEditorTableCell) {
						CellEditor editor = ((CellEditorTableCell) cell).getCellEditor();
						// The object combo reports its own current value rather than the cell
						// content.
						if (editor instanceof ObjectComboBoxCellEditor) {
							value = ((ObjectComboBoxCellEditor) editor).getValue();
						} else if (editor instanceof TableDialogEditor) {
							// The dialog editor gets each stored identifier split into a namespace
							// and local name pair.
							String[] localValue = (String[]) cell.getValue();
							String[][] result = new String[localValue.length][2];
							for (int i = 0; i < localValue.length; i++) {
								String namespace = IDUtils.guessNamespace(localValue[i]);
								String local = IDUtils.guessLocalName(localValue[i]);
								result[i] = new String[] { namespace, local };
							}
							value = result;
						} else if (!(editor instanceof ComboBoxCellEditor)) {
							Object valueLocal = cell.getValue();
							if (valueLocal instanceof String) {
								if (GuiPlugin.getDefault().isNamespaceShowing()) {
									value = valueLocal;
								} else {
									value = IDUtils.guessLocalName((String) valueLocal);
								}
							} else {
								value = valueLocal; // MVR-value
							}
						}
					}
				}
				return value;
			}

			// Only the value column is written; here the element is the TableItem, whose data is
			// the TableRow.
			public void modify(Object element, String property, Object value) {
				if (property.equals("Value")) { //$NON-NLS-1$
					TableItem item = (TableItem) element;
					TableRow row = (TableRow) item.getData();
					ITableCell cell = row.getCellAt(VALUE_INDEX);
					if (cell instanceof CellEditorTableCell) {
						CellEditor editor = ((CellEditorTableCell) cell).getCellEditor();
						if (editor instanceof ObjectComboBoxCellEditor) {
							// The object combo yields a selection index; -1 means nothing was
							// chosen and the cell keeps its value.
							int val = (Integer) value;
							if (val != -1) {
								String[] objectItems = (String[]) ((ObjectComboBoxCellEditor) editor)
										.getObjectItems()[val];
								// The chosen object item is a namespace and local name pair,
								// stored in the cell as one identifier.
								cell.setString(IDUtils.constructIdentifier(objectItems[0],
										objectItems[1]));
							}
						} else if (editor instanceof TableDialogEditor) {
							cell.setValue(value);
						} else {
							cell.setValue(value);
						}
					} else {
						cell.setValue(value);
					}
					// Redraws the row, then updateComponents relabels both tables and readjusts
					// their column widths.
					_relationsViewer.getTableViewer().update(row, null);
					updateComponents();
				}
			}
		});
		_relationsViewer.setCellEditors(editors);
	}
	
	/**
	 * Creates and returns a new property row.
	 * 
	 * @return The new property row.
	 */
	private TableRow newPropertyRow(AbstractTableContentModel model) {
		// Looks up the module's namespaces for the property and value cells; if the lookup fails,
		// the default Namespaces.INSTANCE is used instead.
		ModuleContainer container = (ModuleContainer)DatamodelPlugin.getDefault().getContainer(_project);
		Namespaces namespaces;
		try {
			namespaces = container.getNamespaces(container.createTerm(_module));
		} catch (KAON2Exception e) {
			namespaces = Namespaces.INSTANCE;
		}
		TableRow row = new TableRow(model, true);
		new FunctionOrURITableCell(row, null, namespaces, true);
		new FunctionOrURITableCell(row, null, namespaces, true);
		return row;
	}
	
	/**
	 * Creates a new property row for the given property types.
	 * 
	 * @param types
	 * @param parent 
	 */
	private void newPropertyRow(AbstractTableContentModel model, String[] types, Composite parent, Table table) {
		// Builds a relations row from a type row. A boolean range becomes a Boolean from the first
		// stored value, with false when there is none or it is empty; any other range becomes an
		// array of identifiers.
		TableRow row = new TableRow(model, false);
		String property = IDUtils.constructIdentifier(types[0], types[1]);
		// The store must already exist, because getValues and getRange are called on it without a
		// null check.
		PropertyStore store = _properties.get(property);
		String[][] values = store.getValues();
		Object value = null;
		if (store.getRange().equals("\"http://www.w3.org/2001/XMLSchema#\"#boolean")) { //$NON-NLS-1$
			String[][] valueArray = store.getValues();
			String valueStr = ""; //$NON-NLS-1$
			if (valueArray.length > 0) {
				valueStr = valueArray[0][1];
			}
			value = ((valueStr != null && !valueStr.equals(""))) //$NON-NLS-1$
			? Boolean.valueOf(valueStr)
			: new Boolean(false);
		} else {
			value = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				String namespace = values[i][0];
				// Single quotes are removed from the local part; a value without namespace is
				// shown by its local part only.
				String local = StringUtil.unSingleQuote(values[i][1]).toString();
				if (namespace != null) {
					((String[]) value)[i] = IDUtils.constructIdentifier(namespace, local);
				} else {
					((String[]) value)[i] = local;
				}
			}
		}
		// is the property multiple valued
		boolean isMultiple = !types[5].equals("1.0"); //$NON-NLS-1$

		//get the editor
		CellEditor valueEditor = getValueEditor(types, parent, table, store, isMultiple);

		// Same namespace lookup and fallback as for the empty row.
		ModuleContainer container = (ModuleContainer)DatamodelPlugin.getDefault().getContainer(_project);
		Namespaces namespaces;
		try {
			namespaces = container.getNamespaces(container.createTerm(_module));
		} catch (KAON2Exception e) {
			namespaces = Namespaces.INSTANCE;
		}
		// Passed into the value cell so it knows whether it holds attribute or relation values.
		boolean isAttribute = _properties.get(property).isAttribute();
		new FunctionOrURITableCell(row, property, namespaces, false);
		new CellEditorTableCell(row, value, valueEditor, isMultiple, isAttribute);
	}
	
	/**
	 * Builds an attributes row from a store. Unlike the types-based variant, a boolean range keeps
	 * the raw first value string (null when there are no values) instead of converting it to
	 * Boolean.
	 */
	private void newPropertyRow(AbstractTableContentModel model, PropertyStore store, Composite parent, Table table) {
		TableRow row = new TableRow(model, false);
		String property = store.getProperty();
		String[][] values = store.getValues();
		Object value = null;
		Object range = store.getRange();
		// A store without range still shows its values as an identifier array; getValueEditor
		// gives such a row a DummyCellEditor.
		if (range == null) {
			value = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				String namespace = values[i][0];
				String local = StringUtil.unSingleQuote(values[i][1]).toString();
				if (namespace != null) {
					((String[]) value)[i] = IDUtils.constructIdentifier(namespace, local);
				} else {
					((String[]) value)[i] = local;
				}
			}
		} else {
			if (range.equals(
			"\"http://www.w3.org/2001/XMLSchema#\"#boolean")) { //$NON-NLS-1$
				String[][] valueArray = store.getValues();
				if (valueArray.length > 0) {
					// With no stored values, value stays null.
					value = valueArray[0][1];
				}
			} else {
				value = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String namespace = values[i][0];
					String local = StringUtil.unSingleQuote(values[i][1]).toString();
					if (namespace != null) {
						((String[]) value)[i] = IDUtils.constructIdentifier(namespace, local);
					} else {
						((String[]) value)[i] = local;
					}
				}
			}
		}
		// is the property multiple valued
		boolean isMultiple = store.isMultiple();
		
		//get the editor
		CellEditor valueEditor = getValueEditor(store.isAttribute(), parent, table, store, isMultiple);

		// Same namespace lookup and fallback as the other row builders.
		ModuleContainer container = (ModuleContainer)DatamodelPlugin.getDefault().getContainer(_project);
		Namespaces namespaces;
		try {
			namespaces = container.getNamespaces(container.createTerm(_module));
		} catch (KAON2Exception e) {
			namespaces = Namespaces.INSTANCE;
		}
		// Looked up again through the map by the store's property identifier.
		boolean isAttribute = _properties.get(property).isAttribute();
		new FunctionOrURITableCell(row, property, namespaces, false);
		new CellEditorTableCell(row, value, valueEditor, isMultiple, isAttribute);
	}

	/**
	 * Returns the right cell editor for the given property [Namespace, Local, XSDNamespace,
	 * XSDnLocal, oldCardinalityMin, oldCardinalityMax]
	 * 
	 * @param types
	 * @param parent 
	 */
	private CellEditor getValueEditor(String[] types, Composite parent, Table table, PropertyStore store, boolean isMultiple) {
		// Picks the editor from the type row: boolean first, then for single-valued properties a
		// typed editor for standard datatypes or a completion editor for other ranges, and a
		// dialog editor for multi-valued ones.
		Object o;
		if (store.getRange().equals(
		"\"http://www.w3.org/2001/XMLSchema#\"#boolean")) { //$NON-NLS-1$
			// The boolean editor is always created on the attributes table, whatever table is
			// passed in.
			o = new BooleanCellEditor(_attributesViewer.getTable(), SWT.READ_ONLY);
		} else {
			if (!isMultiple) {
				// standard datatypes get a typed editor, other ranges a completion editor
				if (NewFLogicStandards.isStandardDatatype(types[2], types[3])) {
					// Only these five ranges get typed editors; any other standard datatype gets a
					// plain text editor.
					if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#date")) { //$NON-NLS-1$
						o = new DateCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#datetime")) { //$NON-NLS-1$
						o = new DateTimeCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#time")) { //$NON-NLS-1$
						o = new TimeCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#integer")) { //$NON-NLS-1$
						o = new IntegerCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#number")) { //$NON-NLS-1$
						o = new NumberCellEditor(table);
					} else {
						o = new TextCellEditor(table);
					}
				} else {
					// The shared provider is pointed at the range concept so proposals come from
					// that range; proposals only, on the relations table.
					InstanceRangeProposalProvider prov = getInstanceRangeProposalProvider();
					prov.setConceptId(store.getRange());
					o = getCompletionEditor(_relationsViewer.getTable(), prov, true);
				}
			} else {
				// The style passed to the dialog is 0 when the range is a datatype and 1
				// otherwise.
				int style = 1;
				if (DatamodelControl.isDatatype(IDUtils.constructIdentifier(types[2], types[3]))) {
					style = 0;
				}
				// The dialog is parented to the active workbench window's shell.
				MVRValueEditor dialog = new MVRValueEditor(GuiPlugin.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getShell().getShell(), style, IDUtils
						.constructIdentifier(types[2], types[3]).toString());
				String rel;
				// The title shows the property with or without namespace, following the GUI's
				// namespace setting.
				if (GuiPlugin.getDefault().isNamespaceShowing()) {
					rel = "[" + IDUtils.constructIdentifier(types[0], types[1]) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					rel = "[" + types[1] + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				}
				dialog.setTitle(Messages.getString("MVRPropertyDescriptor.3") + rel); //$NON-NLS-1$

				// The dialog lists candidates for the range given by the type row's range
				// namespace and local name.
				dialog.setModel(new InstanceListSelectionModel(new String[] { types[2], types[3] },
						_module, _project));

				// The wrapping editor accepts any value; its validator always returns null.
				o = new TableDialogEditor(parent, dialog);
				((CellEditor) o).setValidator(new ICellEditorValidator() {
					public String isValid(Object value) {
						return null;
					}
				});
			}
		}
		return (CellEditor) o;
	}
	
	/**
	 * Returns the right cell editor for the property described by the given store.
	 * 
	 * @param isAttribute
	 * @param parent 
	 */
	private CellEditor getValueEditor(boolean isAttribute, Composite parent, Table table, PropertyStore store, boolean isMultiple) {
		// Same decision tree driven by the store: a store with no range gets a DummyCellEditor,
		// which makes the row removable rather than editable.
		Object o;
		String range = store.getRange();

		if (range == null) {
			o = new DummyCellEditor(table);
		} else if (range.equals(
		"\"http://www.w3.org/2001/XMLSchema#\"#boolean")) { //$NON-NLS-1$
			// As in the other variant, the boolean editor lives on the attributes table.
			o = new BooleanCellEditor(_attributesViewer.getTable(), SWT.READ_ONLY);
		} else {
			if (!isMultiple) {
				// Single-valued attributes get typed editors; single-valued relations get a
				// read-only combo of candidate instances of the range.
				if (isAttribute) {
					if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#date")) { //$NON-NLS-1$
						o = new DateCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#datetime")) { //$NON-NLS-1$
						o = new DateTimeCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#time")) { //$NON-NLS-1$
						o = new TimeCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#integer")) { //$NON-NLS-1$
						o = new IntegerCellEditor(table);
					} else if (store.getRange().equals(
					"\"http://www.w3.org/2001/XMLSchema#\"#number")) { //$NON-NLS-1$
						o = new NumberCellEditor(table);
					} else {
						o = new TextCellEditor(table);
					}
				} else {
					o = new ObjectComboBoxCellEditor(table, new InstanceComboBoxHandler(store.getRange(), _module, _project));
					((CellEditor)o).setStyle(SWT.READ_ONLY);
				}
			} else {
				// Attribute properties pass style 0 to the dialog, all others 1.
				int style = 1;
				if (isAttribute) {
					style = 0;
				}
				MVRValueEditor dialog = new MVRValueEditor(GuiPlugin.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getShell().getShell(), style, store.getRange());
				String rel;
				if (GuiPlugin.getDefault().isNamespaceShowing()) {
					// Both branches build the same title from the store's property identifier.
					rel = "[" + store.getProperty() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					rel = "[" + store.getProperty() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				}
				dialog.setTitle(Messages.getString("MVRPropertyDescriptor.3") + rel); //$NON-NLS-1$
				String[][] values = store.getValues();
				// The selection model is set only when the property already has values; the range
				// is split back into namespace and local name for it.
				if (values.length > 0) {
					dialog.setModel(new InstanceListSelectionModel(new String[] { IDUtils.guessNamespace(range), IDUtils.guessLocalName(range) },
							_module, _project));
				}
				// The wrapping editor accepts any value; its validator always returns null.
				o = new TableDialogEditor(parent, dialog);
				((CellEditor) o).setValidator(new ICellEditorValidator() {
					public String isValid(Object value) {
						return null;
					}
				});
			}
		}
		return (CellEditor) o;
	}
	
	
	/**
	 * Creates a text editor with content assist bound to the workbench's standard proposal command
	 * and a default label provider for proposals.
	 */
	private ContentAssistTextCellEditor getCompletionEditor(Composite composite, IContentProposalProvider proposalProvider, boolean showProposalsOnly) {
		ContentAssistTextCellEditor editor = new ContentAssistTextCellEditor(composite,
				SWT.NONE, proposalProvider,
				"org.eclipse.ui.edit.text.contentAssist.proposals", //$NON-NLS-1$
				null);
		editor.setLabelProvider(new DefaultProposalLabelProvider());
		editor.showProposalsOnly(showProposalsOnly);
		return editor;
	}
	
	///////////////
	// overrides //
	///////////////
	
	@Override
	public String idChanged(String oldId, String newId) throws Exception {
		// When nested in another property page, the rename goes through that page; otherwise the
		// instance is renamed here and the new id returned.
		BasicEntityPropertyPage parent = (BasicEntityPropertyPage)getParent();
		if (parent != null) {
			return parent.idChanged(oldId, newId);
		} else {
			((InstanceViewControl)_control).renameInstance(oldId, newId, _module, _project);
			return newId;
		}
	}
	
	@Override
	public void refreshComponents() {
		// The attributes table is refreshed before the relations table because relations rows look
		// up stores that only the attributes model adds to _properties.
		_attributesViewer.getTableViewer().setInput(_id);
		// The listener needs project, module and instance before any edit is stored.
		_attributesContentListener.setSelection(_project, _module, _id);
		adjustTables(_attributesViewer);
		
		_relationsViewer.getTableViewer().setInput(_id);
		_relationsContentListener.setSelection(_project, _module, _id);
		adjustTables(_relationsViewer);

		// initialize the proposal provider
		if (_conceptId != null) {
			InstanceRangeProposalProvider irpp = getInstanceRangeProposalProvider();
			irpp.setProject(_project);
			irpp.setOntology(_module);
		}
	}

	@Override
	public void updateComponents() {
		// Relabels all rows of both tables without rebuilding them, then refits the columns.
		_attributesViewer.getTableViewer().update(_attributesContentProvider.getTableRows(), null);
		_relationsViewer.getTableViewer().update(_relationsContentProvider.getTableRows(), null);
		adjustTables(_attributesViewer);
		adjustTables(_relationsViewer);
	}

	private InstanceRangeProposalProvider getInstanceRangeProposalProvider() {
		// Created on first use and reused afterwards.
		if (_instanceRangeProposalProvider == null) {
			_instanceRangeProposalProvider = new InstanceRangeProposalProvider();
		}
		return _instanceRangeProposalProvider;
	}

	/**
	 * Sets the widths of the columns of the property tables correctly.
	 */
	private void adjustTables(StandardTableViewer viewer) {
		// The table is hidden while its columns are packed and resized and shown again at the end.
		viewer.getTable().setVisible(false);
		// first packs the columns of the property tables using their preferred width 
		TableColumn[] propertyColumns = viewer.getTable().getColumns();
		for (int i = 0; i < propertyColumns.length; i++) {
			propertyColumns[i].pack();
		}

		// and now set the widths correct
		for (int i = 0; i < propertyColumns.length; i++) {
			// Example: a packed property column of 60 pixels is widened to 100, a packed column 2
			// of 30 to 40; wider columns keep their packed width.
			int width = propertyColumns[i].getWidth();
			switch (i) {
				case PROPERTY_INDEX:
				case VALUE_INDEX:
					width = Math.max(width, 100);
					break;
				case 2:
				case 3:
					width = Math.max(width, 40);
					break;
			}
			propertyColumns[i].setWidth(width);
		}
		viewer.getTable().setVisible(true);
	}

	public Image getImage() {
		// Instance icon for the page.
		return OntoStudioImages.get(OntoStudioImages.INSTANCE);
	}
	
	@Override
	public void setSelection(IWorkbenchPart part, IStructuredSelection selection) {
		// Other kinds of selection leave the previous concept id in place.
		if (selection.getFirstElement() instanceof InstanceViewItem) {
			_conceptId = ((InstanceViewItem)selection.getFirstElement()).getConceptId();
		}
		// A new control is made before the superclass handles the selection.
		_control = getControl();
		super.setSelection(part, selection);
	}

	private Control getControl() {
		// Returns a new InstanceViewControl on each call.
		return new InstanceViewControl();
	}

	/** Sets the VerifyListeners for instant value check. */
	private void setVerifyListener() {
		// Only the editor now in slot 1 gets a listener; other editor types get none.
		if (_editors[1] instanceof DateCellEditor) {
			((Text)_editors[1].getControl()).addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String text = ((Text) e.widget).getText();
					// The text after the keystroke: for text "12" with 3 typed at start = end = 2,
					// the checked string is "123".
					String res = text.substring(0, e.start) + e.text + text.substring(e.end);
					IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
							.getDatatypeValueVerifier(
									IDUtils.constructIdentifier(
											"\"http://www.w3.org/2001/XMLSchema#\"", "date") //$NON-NLS-1$ //$NON-NLS-2$
											.toString());
					// A false result rejects the keystroke, so the field never holds an invalid
					// prefix; the verifier's message becomes the tooltip.
					e.doit = verifier.verify(res);
					if (verifier.getErrorMessage() != null) {
						((Text) e.widget).setToolTipText(verifier.getErrorMessage());
					}
				}
			});
		} else if (_editors[1] instanceof DateTimeCellEditor) {
			((Text)_editors[1].getControl()).addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String text = ((Text) e.widget).getText();
					// Same pattern, checked against the datetime verifier.
					String res = text.substring(0, e.start) + e.text + text.substring(e.end);
					IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
							.getDatatypeValueVerifier(
									IDUtils.constructIdentifier(
											"\"http://www.w3.org/2001/XMLSchema#\"", "datetime") //$NON-NLS-1$ //$NON-NLS-2$
											.toString());
					e.doit = verifier.verify(res);
					if (verifier.getErrorMessage() != null) {
						((Text) e.widget).setToolTipText(verifier.getErrorMessage());
					}
				}
			});
		} else if (_editors[1] instanceof TimeCellEditor) {
			((Text)_editors[1].getControl()).addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String text = ((Text) e.widget).getText();
					// Same pattern, checked against the time verifier.
					String res = text.substring(0, e.start) + e.text + text.substring(e.end);
					IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
							.getDatatypeValueVerifier(
									IDUtils.constructIdentifier(
											"\"http://www.w3.org/2001/XMLSchema#\"", "time") //$NON-NLS-1$ //$NON-NLS-2$
											.toString());
					e.doit = verifier.verify(res);
					if (verifier.getErrorMessage() != null) {
						((Text) e.widget).setToolTipText(verifier.getErrorMessage());
					}
				}
			});
		} else if (_editors[1] instanceof IntegerCellEditor) {
			((Text)_editors[1].getControl()).addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String text = ((Text) e.widget).getText();
					// Same pattern, checked against the integer verifier.
					String res = text.substring(0, e.start) + e.text + text.substring(e.end);
					IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
							.getDatatypeValueVerifier(
									IDUtils.constructIdentifier(
											"\"http://www.w3.org/2001/XMLSchema#\"", "integer") //$NON-NLS-1$ //$NON-NLS-2$
											.toString());
					e.doit = verifier.verify(res);
					if (verifier.getErrorMessage() != null) {
						((Text) e.widget).setToolTipText(verifier.getErrorMessage());
					}
				}
			});
		} else if (_editors[1] instanceof NumberCellEditor) {
			((Text)_editors[1].getControl()).addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String text = ((Text) e.widget).getText();
					// Same pattern, checked against the number verifier.
					String res = text.substring(0, e.start) + e.text + text.substring(e.end);
					IDatatypeValueVerifier verifier = DatamodelPlugin.getDefault()
							.getDatatypeValueVerifier(
									IDUtils.constructIdentifier(
											"\"http://www.w3.org/2001/XMLSchema#\"", "number") //$NON-NLS-1$ //$NON-NLS-2$
											.toString());
					e.doit = verifier.verify(res);
					if (verifier.getErrorMessage() != null) {
						((Text) e.widget).setToolTipText(verifier.getErrorMessage());
					}
				}
			});
		} 
	}

	/**
	 * Cell modifier for the attributes table; it installs each row's editor, asks before removing
	 * rows that have no range, and writes edited values into the row's cell.
	 */
	class InstanceCellModifier extends StandardTableCellModifier {

		public InstanceCellModifier(StandardTableViewer viewer, ITableContentModel model, CellEditor[] editors) {
			super(viewer, model);
			// Stores the viewer's editor array in the page field, so the page and this modifier
			// share the slot that canModify replaces.
			_editors = editors;
		}

		@Override
		public boolean canModify(Object element, String property) {
			assert (element instanceof TableRow);
			TableRow row = (TableRow) element;
			if (property.equals("Property")) { //$NON-NLS-1$
				return false;
			} else {
				if (row.getCellAt(VALUE_INDEX) instanceof CellEditorTableCell) {
					CellEditorTableCell cell = (CellEditorTableCell) (row.getCellAt(VALUE_INDEX));
					if (cell.getCellEditor() instanceof DummyCellEditor) {
						IStatus status = new Status(IStatus.ERROR, GuiPlugin.getDefault()
								.getBundle().getSymbolicName(), IStatus.ERROR,
								Messages.getString("MVRPropertyDescriptor.0") + property, null); //$NON-NLS-1$
						int choice = QuestionDialog.openQuestion(null, Messages
								.getString("MVRPropertyDescriptor.1"), //$NON-NLS-1$
								Messages.getString("MVRPropertyDescriptor.2"), //$NON-NLS-1$
								status);
						// Choice 0 removes the property's values from the data model and the row
						// from the table, then refreshes the instance view if it is open.
						if (choice == 0) {
							InstanceViewControl control = new InstanceViewControl();
							try {
								// delete row
								InstanceView view = (InstanceView)PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage().findView("com.galvaro.ontostudio.views.instanceview"); //$NON-NLS-1$

								ITableCell propertyCell = row.getCellAt(0);
								Object propertyObj = propertyCell.getValue();
								// A row without a property value removes nothing, but the view is
								// still refreshed.
								if(propertyObj != null) {
								String propertyId = propertyObj.toString();
								control.removeInstanceValues(_id, propertyId, _module, _project);

								row.getContentModel().removeRow(row);
								}

								if(view != null) {
									view.refreshView();
								}
							} catch (ControlException e) {
								// Errors are only logged; the row stays.
								GuiPlugin.logError("", e); //$NON-NLS-1$
							}
						}
						// Dummy rows return false whether or not the user chose to delete.
						return false;
					}
				}
				// Installs the row's own editor in slot 1 and adds the datatype verify listener
				// before the viewer uses the array.
				ITableCell cell = ((TableRow) element).getCellAt(VALUE_INDEX);
				_editors[1] = cell instanceof CellEditorTableCell ? ((CellEditorTableCell) cell).getCellEditor()
						: _dummyCellEditor;
						setVerifyListener();

						_attributesViewer.setCellEditors(_editors);
						return true;
			}
		}

		@Override
		public Object getValue(Object element, String property) {
			assert (element instanceof TableRow);
			Object value = null;
			if (property.equals("Property")) { //$NON-NLS-1$
				value = ((TableRow) element).getCellAt(PROPERTY_INDEX).getValue();
			} else if (property.equals("Value")) { //$NON-NLS-1$
				CellEditor editor = ((CellEditorTableCell) ((TableRow) element)
						.getCellAt(VALUE_INDEX)).getCellEditor();
				if (editor instanceof ComboBoxCellEditor) {
					value = editor.getValue();
				} else {
					value = ((CellEditorTableCell) ((TableRow) element)
							.getCellAt(VALUE_INDEX)).getValue();
				}
			}
			return value;
		}

		@SuppressWarnings("restriction")
		@Override
		public void modify(Object element, String property, Object value) {
			if (property.equals("Value")) { //$NON-NLS-1$
				TableItem item = (TableItem) element;
				TableRow row = (TableRow) item.getData();
				ITableCell cell = row.getCellAt(VALUE_INDEX);
				CellEditor editor = null;
				String string = ""; //$NON-NLS-1$
				if (cell instanceof CellEditorTableCell) {
					editor = ((CellEditorTableCell) cell).getCellEditor();
					// A combo editor's value is a String and is stored through setString; other
					// editors store the value as it is.
					if (editor instanceof ComboBoxCellEditor) {
						string = (String) value;
						cell.setString(string);
					} else {
						cell.setValue(value);
					}
				} else {
					cell.setValue(value);
				}
				// Reads the flag set by cellChanged; when storing failed, the row is not redrawn.
				if (!_illegalValue) {
					_attributesViewer.getTableViewer().update(row, null);
				}
			}
		}

	}

	/**
	 * Turns each value-cell change into remove and add calls on the data model and puts the old
	 * values back if adding fails.
	 */
	class InstanceTableContentListener extends TableContentAdapter {

		/**
		 * Uses its own control from getDefault, separate from the page's _control.
		 */
		private InstanceViewControl _control = InstanceViewControl.getDefault();
		private Shell _shell;
		private String _instanceId;
		private String _ontologyId;
		private String _project;
		private HashMap<String, PropertyStore> _properties;

		@SuppressWarnings("unused")
		public InstanceTableContentListener(StandardTableViewer viewer, HashMap<String, PropertyStore> properties) {
			// Only the shell is taken from the viewer, for error dialogs.
			this._shell = viewer.getTable().getShell();
			this._properties = properties;
		}

		@Override
		public boolean acceptCellChange(TableChangeEvent event) {
			if (event.getSource() instanceof TableCell) {
				TableCell cell = (TableCell) event.getSource();
				if (cell instanceof CellEditorTableCell
						&& ((CellEditorTableCell) cell).getCellEditor() instanceof DummyCellEditor) {
					// do not modify displayed text!
					return false;
				}
			}
			return super.acceptCellChange(event);
		}

		/**
		 * Normalizes the new value into the strings to store and the strings to display, then
		 * replaces the stored values for this property.
		 */
		public void cellChanged(TableChangeEvent event) {
			_illegalValue = false;
			Object oldValue = event.getOldValue();
			Object newValue = event.getNewValue();
			// Unchanged values, including one string equal to a one-element array, are not
			// written.
			if (sameValue(oldValue, newValue)) {
				return;
			}
			ITableCell cell = (ITableCell) event.getSource();
			ITableRow row = cell.getRow();
			// The property id is the text of the row's first cell; the trailing empty row has none
			// and is skipped below.
			String propertyId = (row.getCellAt(0).getValue() != null) ? row
					.getCellAt(0).getValue().toString() : null;
			PropertyStore store = _properties.get(propertyId);
			if (propertyId == null || propertyId.trim().length() == 0) {
				return;
			}
			boolean isAttribute = store.isAttribute();
			ITableCell current = row.getCellAt(VALUE_INDEX);
			Object value = current.getValue();
			String[] values = null;
			String[] valuesToDisplay = null;

			// Attribute values are stored as typed; relation values are qualified against the
			// default namespaces, and any ID error is shown and aborts the change.
			if (value instanceof String) { // value is a single value
				String qualifiedValue = ""; //$NON-NLS-1$
				if (isAttribute) {
					qualifiedValue = (String)value;
				} else {
					try {
						qualifiedValue = IDUtils.guessQualifiedIdentifier((String) value, Namespaces.INSTANCE);
					} catch (WrongIDException e) {
						new OntoStudioExceptionHandler().handleException(e);
						return;
					} catch (IDWithoutNamespaceException e) {
						new OntoStudioExceptionHandler().handleException(e);
						return;
					}
				}
				values = new String[] { qualifiedValue };
				valuesToDisplay = values.clone();
			} else if (value instanceof String[]) {
				values = (String[]) value;
				valuesToDisplay = values.clone();
			} else if (value instanceof String[][]) { // multi-value
				String[][] valuesArray = (String[][]) value;
				String[] valuesLocal = new String[valuesArray.length];
				String[] valuesLocalToDisplay = new String[valuesArray.length];
				for (int i = 0; i < valuesLocal.length; i++) {
					if (isAttribute) {
						valuesLocalToDisplay[i] = valuesArray[i][1];
						valuesLocal[i] = valuesArray[i][1];
					} else {
						valuesLocalToDisplay[i] = IDUtils.constructIdentifier(valuesArray[i][0], StringUtil.unSingleQuote(valuesArray[i][1]).toString());
						valuesLocal[i] = IDUtils.constructIdentifier(valuesArray[i][0], valuesArray[i][1]);
					}
				}
				values = valuesLocal.clone();
				valuesToDisplay = valuesLocalToDisplay.clone();
			} else if (value instanceof Boolean) { // is a boolean
				values = new String[] { ((Boolean) value).toString() };
			} else if (value instanceof Object[]) {
				int length = ((Object[]) value).length;
				values = new String[length];
				for (int i = 0; i < length; i++) {
					InstanceDisplayItem item = (InstanceDisplayItem) ((Object[]) value)[i];
					values[i] = IDUtils.constructIdentifier(item._namespace, StringUtil.unSingleQuote(item._local).toString());
				}
				valuesToDisplay = values.clone();
			}

			// Stays null until the stored values have been read and removed, so the restore below
			// runs only after a successful remove.
			String[] oldValues = null;
			try {
				// Remove runs before add; if add fails, the values read here are added back.
				String[][] stored = _control.getPropertyValues(_instanceId, propertyId,
						_properties.get(propertyId).getRange(), _ontologyId, _project);
				_control.removeInstanceValues(_instanceId, propertyId, _ontologyId,
						_project);
				oldValues = new String[stored.length];
				for (int i = 0; i < stored.length; i++) {
					oldValues[i] = IDUtils.constructIdentifier(stored[i][0], stored[i][1]);
				}
				_control.addInstanceValues(_instanceId, propertyId,
						_properties.get(propertyId).getRange(), values, _ontologyId,
						_project);
				
				// Combo cells keep the raw edited value; other cells get the display strings.
				// setValueNoEvent keeps this update from raising another change event.
				if (((CellEditorTableCell) current).getCellEditor() instanceof ComboBoxCellEditor) {
					((TableCell) current).setValueNoEvent(value);
				} else {
					((TableCell) current).setValueNoEvent(valuesToDisplay);
				}
			} catch (ControlException e) {
				// Marks the edit as failed so the attributes modifier skips redrawing the row.
				_illegalValue = true;
				if (oldValues != null) {
					try {
						_control.addInstanceValues(_instanceId, propertyId,
								_properties.get(propertyId).getRange(), oldValues, _ontologyId,
								_project);
					} catch (ControlException re) {
						// A failed restore is only logged; the original error is still reported
						// below.
						GuiPlugin.logError("", re); //$NON-NLS-1$
					}
				}
				Throwable cause = e.getCause();
				if (cause != null) {
					// A NumberFormatException cause gets its own message; other causes are passed
					// to the handler together with the error.
					if (cause instanceof NumberFormatException) {
						new OntoStudioExceptionHandler().handleException(
								"Invalid number", e, _shell); //$NON-NLS-1$
					} else {
						new OntoStudioExceptionHandler().handleException(e, cause, _shell);
					}
				} else {
					new OntoStudioExceptionHandler().handleException(
							"Error updating values", e, _shell); //$NON-NLS-1$
				}
			}
		}

		/** Returns whether the two object are the same. */
		private boolean sameValue(Object oldValue, Object newValue) {
			// Exactly one null means different.
			if (oldValue == null && newValue != null || oldValue != null && newValue == null) {
				return false;
			} else {
				// Equal objects match directly.
				if (oldValue.equals(newValue)) { // values equal
					return true;
				} else if (oldValue instanceof String[] && ((String[]) oldValue).length == 1
						&& newValue instanceof String) { // single string
					// A one-element array matches a string equal to its element, for example {"a"}
					// and "a".
					return newValue.equals(((String[]) oldValue)[0]);
				} else if (oldValue instanceof String[] && newValue instanceof String[][]
				 && ((String[]) oldValue).length == ((String[][]) newValue).length) {
				 // multi-value
				 boolean equals = true;
				 String[] old = (String[]) oldValue;
				 // namespace and local
				 String[][] newVal = (String[][]) newValue;
				 for (int i = 0; i < old.length; i++) {
				 // Only the local part of each new pair is compared with the old string at the
				 // same index; arrays of different length never match.
				 if (!old[i].equals(newVal[i][1])) {
				 equals = false;
				 }
				 }
				 return equals;
				} else {
					return false;
				}
			}
		}

		public void setSelection(String project, String ontologyId, String instanceId) {
			// Called from refreshComponents each time the page input changes.
			_project = project;
			_ontologyId = ontologyId;
			_instanceId = instanceId;
		}
	}

	/**
	 * Label provider that shows the remove image on value cells using a DummyCellEditor.
	 */
	class InstanceTableLabelProvider extends StandardTableLabelProvider {

		public InstanceTableLabelProvider(boolean removeEnabled) {
			super(removeEnabled);
		}

		@SuppressWarnings("restriction")
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof ITableRow) {
				ITableRow row = (ITableRow) element;
				// The bounds check avoids asking a row for a column it does not have.
				if (row.getCellCount() > columnIndex
						&& row.getCellAt(columnIndex) instanceof CellEditorTableCell) {
					CellEditor cellEditor = ((CellEditorTableCell) row.getCellAt(columnIndex))
							.getCellEditor();
					if (cellEditor instanceof DummyCellEditor) {
						return REMOVE_IMAGE;
					}
				}
			}
			return super.getColumnImage(element, columnIndex);
		}
	}
}
