/*
 * Base class for instance view actions: it keeps the view and gives access to the shared
 * InstanceViewControl.
 */
package com.galvaro.ontostudio.gui.instanceview.actions;

import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;

import org.eclipse.jface.action.Action;

public abstract class InstanceAction extends Action {
    
    private InstanceView _view;
    
    public InstanceAction(InstanceView view) {
        _view = view;
    }

    public InstanceViewControl getControl() {
        // Returns the shared default control, not one tied to this view.
        return InstanceViewControl.getDefault();
    }
    
    public InstanceView getInstanceView() {
        return _view;
    }
    
   
}
