/*
 * Describes one property of an instance in the Instance View property sheet and serves as its own
 * label provider. The constructor without a range marks the property as having no schema. Editing
 * such a property only offers to strip the relation's values from the instance, and its label
 * shows an error icon. With a range, editing opens a value dialog inside a table cell editor,
 * backed by a selection model over the range. The relation identifier built at construction is
 * used for both removal and the dialog title.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.swt.dialogs.ListSelectionDialogModel;
import com.galvaro.utils.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * PropertyDescriptor for displaing a property in the Instance View.
 */
public class MVRPropertyDescriptor extends PropertyDescriptor implements ILabelProvider {
    /**
     * True only after the range constructor runs; createPropertyEditor and getImage switch between
     * normal and error behaviour on it.
     */
    private boolean _hasSchema = false;
    private String _relation;
    private String _instanceId;
    protected String _mod;
    protected String _project;
    protected String[] _range;

    public MVRPropertyDescriptor(Object id, 
                                 String instanceId, 
                                 String displayName, 
                                 String module, 
                                 String project) {
        super(id, displayName);
        // A String[] id holds the namespace at index 0 and the local name at index 1. With a null
        // namespace the bare local name is kept, and any other id type leaves _relation null.
        if (id instanceof String[]) {
            String local = ((String[]) id)[1];
            String ns = ((String[]) id)[0];
            if(ns != null) {
                _relation = IDUtils.constructIdentifier(ns, local).toString();
            } else {
                _relation = local;
            }
        }
        _instanceId = instanceId;
        _mod = module;
        _hasSchema = false;
        _project = project;
    }

    
    public MVRPropertyDescriptor(Object id, 
                                 String instanceId, 
                                 String displayName, 
                                 String[] range, 
                                 String module, 
                                 String projectName) {
        this(id, instanceId, displayName, module, projectName);
        // Must follow the delegating call, because that constructor sets the flag back to false.
        _hasSchema = true;
        _range = range;
    }

    public CellEditor createPropertyEditor(Composite parent) {
        if (!_hasSchema) {
            IStatus status = new Status(IStatus.ERROR,
                    GuiPlugin.getDefault().getBundle().getSymbolicName(), IStatus.ERROR,
                    Messages.getString("MVRPropertyDescriptor.0") + getDisplayName(),
                    null);
            int choice = QuestionDialog.openQuestion(null,
                    Messages.getString("MVRPropertyDescriptor.1"),
                    Messages.getString("MVRPropertyDescriptor.2"), status);

            // Only the first dialog button removes values. Whatever the answer, null is returned,
            // so no cell editor opens for a property without schema.
            if (choice == 0) {
                // remove all values of this relation from the instance
                InstanceViewControl control = new InstanceViewControl();
                try {
                    InstanceView view = (InstanceView) PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getActivePage()
                            .findView("com.galvaro.ontostudio.views.instanceview");
                    control.removeInstanceValues(_instanceId, _relation, _mod, _project);
                    // findView yields null when the view is not open; the values are still
                    // removed, only the refresh is skipped.
                    if ( view != null ) {
                        view.refreshView();
                    }
                } catch (ControlException e) {
                    GuiPlugin.logError("", e);
                }
            }
            return null;
        }
        // Style 1 is the default and becomes 0 when the range's namespace and local name, taken
        // from indexes 0 and 1, form a datatype identifier.
        int style = 1;
        if (_range != null && _range.length > 0 && DatamodelControl.isDatatype(getTermString(_range[0], _range[1]))) {
                style = 0;
        }
        
        MVRValueEditor dialog =
        	    new MVRValueEditor(GuiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell().getShell(), style, IDUtils.constructIdentifier(_range[0],_range[1]).toString());
        
        String rel;
        // The title shows the full relation identifier, or only its guessed local name, unquoted
        // and wrapped in square brackets.
        if (GuiPlugin.getDefault().isNamespaceShowing()) {
            rel =  "[" + StringUtil.unSingleQuote(_relation) + "]";
        } else {
            rel =  "[" + StringUtil.unSingleQuote(IDUtils.guessLocalName(_relation)) + "]";
        }           
        
        dialog.setTitle(Messages.getString("MVRPropertyDescriptor.3") + rel);

        if (_range != null) {
            dialog.setModel(getListSelectionDialogModel());
        }
        return new TableDialogEditor(parent, dialog);
    }
    
    /**
     * Overridable hook, so subclasses can supply a different selection model for the range.
     */
    protected ListSelectionDialogModel getListSelectionDialogModel() {
        return new InstanceListSelectionModel(_range, _mod, _project);
    }    

    public ILabelProvider getLabelProvider() {
        return this;
    }

    public Image getImage(Object element) {
        // The shared error-task icon flags schema-less properties; returning null means no icon at
        // all.
        if (!_hasSchema) {
            String imageKey = ISharedImages.IMG_OBJS_ERROR_TSK;
            return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
        }
        return null;
    }

    public String getText(Object element) {
        // A two-element array is rendered as namespace and unquoted local name, or just the
        // unquoted local name when namespaces are hidden.
        if (element instanceof String[]) {
            String[] elements = (String[]) element;            
            StringBuffer s = new StringBuffer();  
            if (GuiPlugin.getDefault().isNamespaceShowing()) {
                s.append(getTermString(elements[0], StringUtil.unSingleQuote(elements[1]).toString()));
            } else {
                s.append(StringUtil.unSingleQuote(elements[1]).toString());
            }
            return s.toString();
        }
        if (element instanceof String[][]) {
            String[][] elements = (String[][]) element;
            StringBuffer s = new StringBuffer();
            // Each pair is labelled recursively and followed by "; ", including after the last
            // one, so pairs labelled a and b give "a; b; ".
            for (int i = 0; i < elements.length; i++) {
                s.append(getText(elements[i]));
                s.append("; ");
            }
            return s.toString();
        }
        if (element instanceof InstanceDisplayItem) {
        	return ((InstanceDisplayItem)element).getRepresentation();
        }
        return element.toString();
    }

    /**
     * No listeners are kept, and isLabelProperty returns false, so labels are never refreshed
     * because a property changed.
     */
    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {

    }

    /**
     * Joins a namespace and a local name into one identifier string.
     */
    private String getTermString(String s1, String s2) {
        return IDUtils.constructIdentifier(s1, s2).toString();
    }
}
